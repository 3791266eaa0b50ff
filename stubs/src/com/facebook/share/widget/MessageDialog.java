/*
 * Stand-in for Facebook's Messenger and invite dialogs (not to be had here). Every dialog
 * shown completes with success on the main thread; the shown contents are kept.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog<CONTENT> {
	/** Every content shown, by any dialog, oldest first. */
	public static final List<Object> shown = new ArrayList<Object>();
	private FacebookCallback<String> callback;

	public MessageDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<String> callback) {
		this.callback = callback;
	}

	public void show(final CONTENT content) {
		shown.add(content);
		Log.i(getClass().getSimpleName(), "show " + content);
		final FacebookCallback<String> answer = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer.onSuccess("sent " + shown.size());
			}
		});
	}
}
