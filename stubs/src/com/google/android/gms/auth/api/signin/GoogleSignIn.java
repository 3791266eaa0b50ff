/*
 * Stand-in for Google sign-in (not to be had here): signs in the device's stand-in account, made
 * once per install, with a fresh id token each time, and answers on the main thread.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GoogleSignIn {
	public interface SignInListener {
		void onSignIn(GoogleSignInAccount account);
	}

	public static void signIn(Activity activity, final SignInListener listener) {
		SharedPreferences device = activity.getSharedPreferences("google_standin", Context.MODE_PRIVATE);
		if (!device.contains("id"))
			device.edit().putString("id", "g" + Math.abs(UUID.randomUUID().getMostSignificantBits())).commit();
		String accountId = device.getString("id", null);
		Log.i("GoogleSignIn", "signIn as " + accountId);
		final GoogleSignInAccount account = new GoogleSignInAccount(accountId, UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSignIn(account);
			}
		});
	}
}
