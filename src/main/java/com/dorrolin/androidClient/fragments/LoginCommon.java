/*
 * Completes AccountForm with the user-name rule and NetTaskManager's login request and response.
 * It also adds a register button that opens RegisterPhone above this page, and can fill in the
 * name of the last stored user.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Ledo account login with user name and password, and the way to register by phone.
 */
public class LoginCommon extends AccountForm {
	/** Fills the last user's name in. */
	public boolean mIsUseUserName = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = form(inflater, container, "ledo_fragment_login_common", "edit_username", "button_login");
		// mIsUseUserName must be set before the view is created to have an effect, and DataManager
		// must exist already; when no last user is stored, the name is null.
		if (mIsUseUserName)
			mName.setText(DataManager.GetDataManager().GetLastUserName());
		view(root, "button_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// add rather than replace keeps this page underneath, so going back from
				// RegisterPhone returns to it.
				getFragmentManager().beginTransaction()
						.add(resId("container_main", "id"), new RegisterPhone(), "RegisterPhone")
						.addToBackStack(null).commit();
			}
		});
		return root;
	}

	@Override
	protected String nameError(String name) {
		return new Verification().verificationLoginCommonUsername(name) ? null : "toast_username_invalid";
	}

	@Override
	protected void send(String name, String password, INetTaskListener listener) {
		NetTaskManager.GetNetManager().RequestLogin(name, password, listener);
	}

	@Override
	protected void reply(String result) {
		NetTaskManager.GetNetManager().ResponseLogin(result);
	}

	/**
	 * Clears the password and counts the error; from the third call on this instance, a toast also
	 * says there have been too many errors.
	 */
	public void passWordContinuousError() {
		passwordError(mPassword);
	}
}
