package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Ledo account login with user name and password, and the way to register by phone.
 */
public class LoginCommon extends IFragment {
	/** Fills the last user's name in. */
	public boolean mIsUseUserName = false;
	private EditText mUserName;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_login_common", "layout"), container, false);
		mUserName = (EditText) view(root, "edit_username");
		mPassword = (EditText) view(root, "edit_password");
		if (mIsUseUserName)
			mUserName.setText(DataManager.GetDataManager().GetLastUserName());
		view(root, "button_login").setOnClickListener(new View.OnClickListener() {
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
							NetTaskManager.GetNetManager().RequestLogin(name, password, this);
						}

						@Override
						protected void onReply(String result) {
							NetTaskManager.GetNetManager().ResponseLogin(result);
						}
					}.start();
				}
			}
		});
		view(root, "button_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.add(resId("container_main", "id"), new RegisterPhone(), "RegisterPhone")
						.addToBackStack(null).commit();
			}
		});
		return root;
	}

	public void passWordContinuousError() {
		passwordError(mPassword);
	}
}
