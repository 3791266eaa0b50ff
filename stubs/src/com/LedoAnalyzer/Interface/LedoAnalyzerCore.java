/*
 * Stand-in for the maker's LedoAnalyzer event SDK (not served). The core instance remembers the
 * events already recorded once while it lives.
 */
package com.LedoAnalyzer.Interface;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LedoAnalyzerCore {
	private static LedoAnalyzerCore instance;
	/** Ids recorded with many == false by this instance. */
	public final Set<String> recordedOnce = new HashSet<String>();

	public static void CreateInstance(Context context, boolean debug) {
		if (instance == null) {
			instance = new LedoAnalyzerCore();
			Log.i("LedoAnalyzerCore", "CreateInstance debug=" + debug);
		}
	}

	public static LedoAnalyzerCore GetInstance() {
		return instance;
	}

	public static void RemoveInstance() {
		instance = null;
	}
}
