/*
 * Registers by phone in two requests, each made behind the progress dialog with a retry when the
 * network fails. Get-code checks the phone and asks for a code; the countdown starts only when the
 * response reports success. Register checks phone, code and password in that order and sends all
 * three.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Registers a Ledo account by phone: a code is sent to the phone, then code and password make
 * the account and log it in.
 */
public class RegisterPhone extends IFragment {
	private EditText mPhone;
	private EditText mCode;
	private EditText mPassword;
	/**
	 * Passed to the countdown, which drives this button.
	 */
	private Button mGetCode;
	/** The code's countdown; it stops when the page's view goes. */
	private Tick mTick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_register_phone", "layout"), container, false);
		mPhone = (EditText) view(root, "edit_phone");
		mCode = (EditText) view(root, "edit_code");
		mPassword = (EditText) view(root, "edit_password");
		mGetCode = (Button) view(root, "button_get_code");
		mGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = mPhone.getText().toString();
				// The code is requested only for a phone that passes the same rule the register
				// button uses.
				if (!new Verification().verificationPhone(phone)) {
					toast("toast_phone_invalid");
					return;
				}
				new Request() {
					@Override
					protected void send() {
						NetTaskManager.GetNetManager().RequestVerifyCode(phone, this);
					}

					@Override
					protected void onReply(String result) {
						// The countdown starts only when ResponseVerifyCode returns true: 60000 ms
						// in 1000 ms steps, which is 60 ticks over one minute.
						if (NetTaskManager.GetNetManager().ResponseVerifyCode(result)) {
							mTick = new Tick(60000, 1000, mGetCode);
							mTick.start();
						}
					}
				}.start();
			}
		});
		view(root, "button_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = mPhone.getText().toString();
				final String code = mCode.getText().toString();
				final String password = mPassword.getText().toString();
				Verification verification = new Verification();
				// Only the first failing check shows a toast. For example, an invalid phone hides
				// a missing code.
				if (!verification.verificationPhone(phone)) {
					toast("toast_phone_invalid");
				} else if (code.isEmpty()) {
					toast("toast_code_empty");
				} else if (!verification.verificationPassword(password)) {
					toast("toast_password_invalid");
				} else {
					new Request() {
						@Override
						protected void send() {
							NetTaskManager.GetNetManager().RequestRegisterPhone(phone, code, password, this);
						}

						@Override
						protected void onReply(String result) {
							NetTaskManager.GetNetManager().ResponseRegisterPhone(result);
						}
					}.start();
				}
			}
		});
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown so that it does not keep running against a button whose view is
		// gone.
		if (mTick != null)
			mTick.cancel();
	}

	/**
	 * Pops the back stack, back to the page that added this one, such as LoginCommon.
	 */
	public void returnLastPage() {
		getFragmentManager().popBackStack();
	}
}
