package com.melmemex.icefire;

import java.util.TimeZone;

public class AndroidSystemInfo {
	/** The device's time zone id, e.g. "Asia/Taipei". */
	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}
}
