/*
 * Supplies the pieces AccountForm needs: a layout with a mail field, a mail check, and the bind
 * request and response of NetTaskManager. AccountForm runs the checks, the progress dialog and the
 * retry.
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
 * Binds the temp account to a mail and password.
 */
public class BindUserMail extends AccountForm {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return form(inflater, container, "ledo_fragment_bind_mail", "edit_mail", "button_bind");
	}

	@Override
	protected String nameError(String mail) {
		// A failed mail check returns its toast key; null lets AccountForm go on to check the
		// password.
		return new Verification().verificationMail(mail) ? null : "toast_mail_invalid";
	}

	@Override
	protected void send(String mail, String password, INetTaskListener listener) {
		NetTaskManager.GetNetManager().RequestBindMail(mail, password, listener);
	}

	@Override
	protected void reply(String result) {
		NetTaskManager.GetNetManager().ResponseBindMail(result);
	}

	/**
	 * Pops the back stack, which returns to the page that added this one with addToBackStack, such
	 * as BindUserOtherMethod.
	 */
	public void returnLastPage() {
		getFragmentManager().popBackStack();
	}
}
