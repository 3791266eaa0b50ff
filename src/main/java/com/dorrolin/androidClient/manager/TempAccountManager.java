package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.os.Environment;

import com.dorrolin.androidClient.helper.LedoSdkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * The device's temp account: a random id made once per device. It is kept in a file on external
 * storage, outside the app's own folders, so a reinstall keeps it and the device's account history
 * (keyed by it) can still be found.
 */
public class TempAccountManager {
	private static final String TAG = "TempAccountManager";
	private static TempAccountManager instance_ = null;

	/** Keeps one instance. */
	public static void CreateInstance(Activity activity) {
		if (instance_ == null)
			instance_ = new TempAccountManager();
	}

	public static TempAccountManager GetTempAccountManager() {
		return instance_;
	}

	public String getTempAccount() {
		File file = new File(Environment.getExternalStorageDirectory(), ".LedoTempAccount");
		String account = null;
		try {
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				account = reader.readLine();
				reader.close();
			}
			if (account == null) {
				account = UUID.randomUUID().toString().replace("-", "");
				FileWriter writer = new FileWriter(file);
				writer.write(account);
				writer.close();
			}
		} catch (IOException e) {
			LedoSdkLog.w(TAG, "temp account file " + e, true, true);
		}
		return account;
	}
}
