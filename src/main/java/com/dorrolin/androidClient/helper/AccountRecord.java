package com.dorrolin.androidClient.helper;

import android.app.Activity;

/**
 * The SDK's account record; MainActivity creates it once.
 */
public class AccountRecord {
	private static AccountRecord mAccountRecord;

	public static void CreateAccountRecord(Activity activity) {
		if (mAccountRecord == null)
			mAccountRecord = new AccountRecord();
	}
}
