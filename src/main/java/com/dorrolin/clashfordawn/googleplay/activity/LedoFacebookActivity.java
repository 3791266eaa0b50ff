/*
 * Runs a Facebook login asking for public_profile, then passes the access token and user id to
 * NetTaskManager, which logs in or binds. The activity exists only for the Facebook flow: every
 * outcome finishes it.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Signs in with Facebook, then logs in with that account, or binds it to the temp account when
 * mIsBind is set. Cancel or error leaves the SDK page up.
 */
public class LedoFacebookActivity extends Activity {
	public static boolean mIsBind = false;
	private CallbackManager mCallbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is read and cleared at once, so the next opening logs in unless the caller sets
		// it again.
		final boolean bind = mIsBind;
		mIsBind = false;
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				NetTaskManager.GetNetManager().RequestThirdAccount(bind, IFragment.string(LedoFacebookActivity.this, "usertype_Facebook"),
						result.getAccessToken().getToken(),
						result.getAccessToken().getUserId());
				// finish() runs right after the request starts; the server's reply arrives later
				// through NetTaskManager's listener.
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				finish();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result is what makes LoginManager call onSuccess, onCancel or onError;
		// without it the activity would stay open.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
