package com.dorrolin.androidClient.helper;

import android.util.Log;

import com.dorrolin.androidClient.loggather.LogRecord;

/**
 * SDK log: to logcat, and to the SDK's log file once LogRecord exists.
 */
public class LedoSdkLog {
	public static void i(String tag, String msg, boolean toLogcat, boolean toFile) {
		if (toLogcat)
			Log.i(tag, msg);
		write(tag, msg, toFile);
	}

	public static void w(String tag, String msg, boolean toLogcat, boolean toFile) {
		if (toLogcat)
			Log.w(tag, msg);
		write(tag, msg, toFile);
	}

	private static void write(String tag, String msg, boolean toFile) {
		if (toFile && LogRecord.GetLogRecord() != null)
			LogRecord.GetLogRecord().WriterLog(tag + " " + msg);
	}
}
