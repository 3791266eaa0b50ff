/*
 * Stand-in for the maker's LedoAnalyzer event SDK (not served). It keeps and logs the events it
 * records: every time, once per core instance, or once per install.
 */
package com.LedoAnalyzer.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.LedoAnalyzer.Interface.LedoAnalyzerCore;

import java.util.ArrayList;
import java.util.List;

public class RecordEventUtil {
	/** Every event recorded, oldest first. */
	public static final List<String> events = new ArrayList<String>();

	private static void record(String interfaceID) {
		events.add(interfaceID);
		Log.i("LedoAnalyzer", "record " + interfaceID);
	}

	/** many: record every call; otherwise only the first call of the current core instance. */
	public static void recordEvent(String interfaceID, boolean many) {
		LedoAnalyzerCore core = LedoAnalyzerCore.GetInstance();
		if (core == null) {
			Log.w("LedoAnalyzer", "not initialised, dropped " + interfaceID);
			return;
		}
		if (many || core.recordedOnce.add(interfaceID)) {
			record(interfaceID);
		}
	}

	/** Records the event the first time it is seen on this install. */
	public static void recordOneTimeUntilEnd(String interfaceID, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("LedoAnalyzer", Context.MODE_PRIVATE);
		if (!preferences.getBoolean(interfaceID, false)) {
			preferences.edit().putBoolean(interfaceID, true).commit();
			record(interfaceID);
		}
	}
}
