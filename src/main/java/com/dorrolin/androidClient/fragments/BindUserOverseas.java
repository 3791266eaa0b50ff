/*
 * Fills in AccountForm with a user-name field, the user-name rule that LoginCommon also uses, and
 * NetTaskManager's bind-account request and response, so checking, progress and retry work as they
 * do for the other forms.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Binds the temp account to an existing Ledo account, by its user name and password.
 */
public class BindUserOverseas extends AccountForm {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return form(inflater, container, "ledo_fragment_bind_account", "edit_username", "button_bind");
	}

	@Override
	protected String nameError(String name) {
		// A failed check returns its toast key; null lets AccountForm go on to check the password.
		return new Verification().verificationLoginCommonUsername(name) ? null : "toast_username_invalid";
	}

	@Override
	protected void send(String name, String password, INetTaskListener listener) {
		NetTaskManager.GetNetManager().RequestBindAccount(name, password, listener);
	}

	@Override
	protected void reply(String result) {
		NetTaskManager.GetNetManager().ResponseBindAccount(result);
	}

	/**
	 * Clears the password field and adds to this page's error count. Starting with the third call
	 * on the same fragment instance, every call also shows the too-many-errors toast.
	 */
	public void passWordContinuousError() {
		passwordError(mPassword);
	}
}
