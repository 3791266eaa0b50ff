/*
 * Stand-in for Google sign-in (not to be had here): signs in one stand-in account, made once
 * per process, with a fresh id token each time, and answers on the main thread.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GoogleSignIn {
	/** The stand-in account's Google id. */
	public static final String accountId = "g" + Math.abs(UUID.randomUUID().getMostSignificantBits());

	public interface SignInListener {
		void onSignIn(GoogleSignInAccount account);
	}

	public static void signIn(Activity activity, final SignInListener listener) {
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
