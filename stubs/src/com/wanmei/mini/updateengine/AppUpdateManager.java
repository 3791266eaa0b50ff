/*
 * Stand-in for the maker's update engine (not served): the installed version, as the update
 * engine compares it.
 */
package com.wanmei.mini.updateengine;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUpdateManager {
	/** The app's versionCode, or 0 when the package can't be read. */
	public static int LocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
