package com.dorrolin.androidClient.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.Verification;

/**
 * A page that sends a name and a password once both pass their checks; a failed check says so
 * and sends nothing.
 */
abstract class AccountForm extends IFragment {
	protected EditText mName;
	protected EditText mPassword;

	/** The toast for a name that fails its check, or null when it passes. */
	protected abstract String nameError(String name);

	protected abstract void send(String name, String password, INetTaskListener listener);

	protected abstract void reply(String result);

	protected View form(LayoutInflater inflater, ViewGroup container, String layout, String nameField, String button) {
		View root = inflater.inflate(resId(layout, "layout"), container, false);
		mName = (EditText) view(root, nameField);
		mPassword = (EditText) view(root, "edit_password");
		view(root, button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = mName.getText().toString();
				final String password = mPassword.getText().toString();
				String error = nameError(name);
				if (error == null && !new Verification().verificationPassword(password))
					error = "toast_password_invalid";
				if (error != null) {
					toast(error);
					return;
				}
				new Request() {
					@Override
					protected void send() {
						AccountForm.this.send(name, password, this);
					}

					@Override
					protected void onReply(String result) {
						reply(result);
					}
				}.start();
			}
		});
		return root;
	}
}
