package com.dorrolin.androidClient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.IFragment;

/**
 * Ways to bind the temp account: a mail, an existing Ledo account, or Facebook and Google (their
 * buttons call MainActivity's handlers).
 */
public class BindUserOtherMethod extends IFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_bind_other", "layout"), container, false);
		open(view(root, "button_bind_mail"), new BindUserMail(), "BindUserMail");
		open(view(root, "button_bind_account"), new BindUserOverseas(), "BindUserOverseas");
		return root;
	}

	private void open(View button, final Fragment page, final String tag) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction().add(resId("container_main", "id"), page, tag)
						.addToBackStack(null).commit();
			}
		});
	}
}
