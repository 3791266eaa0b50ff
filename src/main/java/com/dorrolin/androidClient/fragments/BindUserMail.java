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
 * Binds the temp account to a mail and password.
 */
public class BindUserMail extends IFragment {
	private EditText mMail;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_bind_mail", "layout"), container, false);
		mMail = (EditText) view(root, "edit_mail");
		mPassword = (EditText) view(root, "edit_password");
		view(root, "button_bind").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mail = mMail.getText().toString();
				final String password = mPassword.getText().toString();
				Verification verification = new Verification();
				if (!verification.verificationMail(mail)) {
					toast("toast_mail_invalid");
				} else if (!verification.verificationPassword(password)) {
					toast("toast_password_invalid");
				} else {
					new Request() {
						@Override
						protected void send() {
							NetTaskManager.GetNetManager().RequestBindMail(mail, password, this);
						}

						@Override
						protected void onReply(String result) {
							NetTaskManager.GetNetManager().ResponseBindMail(result);
						}
					}.start();
				}
			}
		});
		return root;
	}

	public void returnLastPage() {
		getFragmentManager().popBackStack();
	}
}
