/*
 * Stand-in for Facebook login (not to be had here): signs in one stand-in user, made once per
 * process, with a fresh token each time, and answers on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	/** The stand-in user's Facebook id. */
	public final String userId = "fb" + Math.abs(UUID.randomUUID().getMostSignificantBits());
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Log.i("LoginManager", "logInWithReadPermissions " + permissions + " as " + userId);
		final FacebookCallback<LoginResult> answer = callback;
		final LoginResult result = new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer.onSuccess(result);
			}
		});
	}
}
