/*
 * Stand-in for Facebook login (not to be had here): signs in the device's stand-in user, made
 * once per install, with a fresh token each time, and answers on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		SharedPreferences account = activity.getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
		if (!account.contains("id"))
			account.edit().putString("id", "fb" + Math.abs(UUID.randomUUID().getMostSignificantBits())).commit();
		String userId = account.getString("id", null);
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
