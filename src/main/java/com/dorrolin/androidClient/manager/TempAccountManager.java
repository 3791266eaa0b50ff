package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's temp account: a random id made once per install.
 */
public class TempAccountManager {
	private static TempAccountManager instance_ = null;
	private Context context_;

	/** Keeps one instance; every call sets the context it reads from. */
	public static void CreateInstance(Activity activity) {
		if (instance_ == null)
			instance_ = new TempAccountManager();
		instance_.context_ = activity.getApplicationContext();
	}

	public static TempAccountManager GetTempAccountManager() {
		return instance_;
	}

	public String getTempAccount() {
		SharedPreferences preferences = context_.getSharedPreferences("LedoTempAccount", Context.MODE_PRIVATE);
		String account = preferences.getString("account", null);
		if (account == null) {
			account = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("account", account).commit();
		}
		return account;
	}
}
