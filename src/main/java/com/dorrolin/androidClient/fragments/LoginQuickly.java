package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

/**
 * First page for a device with no account: quick play with the temp account, or the Ledo,
 * Facebook and Google logins (their buttons call MainActivity's handlers).
 */
public class LoginQuickly extends IFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_login_quickly", "layout"), container, false);
		view(root, "button_quick_login").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("quick_login_click", true);
				new Request() {
					@Override
					protected void send() {
						NetTaskManager.GetNetManager().RequestQuickLogin(this);
					}

					@Override
					protected void onReply(String result) {
						NetTaskManager.GetNetManager().ResponseQuickLogin(result);
					}
				}.start();
			}
		});
		return root;
	}
}
