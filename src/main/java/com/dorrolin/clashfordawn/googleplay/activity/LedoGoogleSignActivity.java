package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Signs in with Google, then logs in with that account, or binds it to the temp account when
 * mIsBind is set.
 */
public class LedoGoogleSignActivity extends Activity {
	public static boolean mIsBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean bind = mIsBind;
		mIsBind = false;
		GoogleSignIn.signIn(this, new GoogleSignIn.SignInListener() {
			@Override
			public void onSignIn(GoogleSignInAccount account) {
				NetTaskManager.GetNetManager().RequestThirdAccount(bind, IFragment.string(LedoGoogleSignActivity.this, "usertype_Google"),
						account.getIdToken(), account.getId());
				finish();
			}
		});
	}
}
