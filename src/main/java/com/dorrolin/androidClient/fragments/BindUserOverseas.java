package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Binds the temp account to an existing Ledo account, by its user name and password.
 */
public class BindUserOverseas extends IFragment {
	private EditText mUserName;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_bind_account", "layout"), container, false);
		mUserName = (EditText) view(root, "edit_username");
		mPassword = (EditText) view(root, "edit_password");
		view(root, "button_bind").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = mUserName.getText().toString();
				final String password = mPassword.getText().toString();
				Verification verification = new Verification();
				if (!verification.verificationLoginCommonUsername(name)) {
					toast("toast_username_invalid");
				} else if (!verification.verificationPassword(password)) {
					toast("toast_password_invalid");
				} else {
					new Request() {
						@Override
						protected void send() {
							NetTaskManager.GetNetManager().RequestBindAccount(name, password, this);
						}

						@Override
						protected void onReply(String result) {
							NetTaskManager.GetNetManager().ResponseBindAccount(result);
						}
					}.start();
				}
			}
		});
		return root;
	}

	public void passWordContinuousError() {
		passwordError(mPassword);
	}
}
