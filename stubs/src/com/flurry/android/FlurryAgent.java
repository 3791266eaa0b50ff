/*
 * Stand-in for the Flurry analytics SDK (served only as an Android archive). It keeps and logs
 * the events it is told.
 */
package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	/** Every event, as "name" or "name timed", oldest first. */
	public static final List<String> events = new ArrayList<String>();

	public static void logEvent(String name) {
		events.add(name);
		Log.i("FlurryAgent", name);
	}

	public static void logEvent(String name, boolean timed) {
		events.add(name + (timed ? " timed" : ""));
		Log.i("FlurryAgent", name + " timed=" + timed);
	}
}
