package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the cropped picture's Uri as data and hands its path to the engine.
 */
public class ActivityGallery extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getData().getPath();
		GameApp.getApp().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnTakePhotoFinish(path);
			}
		});
		finish();
	}
}
