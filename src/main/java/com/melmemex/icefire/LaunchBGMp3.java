package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The music that loops from the launch until the login: an asset played with MediaPlayer.
 */
public class LaunchBGMp3 {
	private MediaPlayer mPlayer;

	public LaunchBGMp3(Context context, String asset) {
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(asset);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mPlayer.setLooping(true);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e("LaunchBGMp3", "cannot play " + asset, e);
			mPlayer = null;
		}
	}

	public void stopBackgroundMusic() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}

	/** Releases the player; the music can't start again. */
	public void end() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
