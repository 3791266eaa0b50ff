package com.melmemex.icefire;

import com.flurry.android.FlurryAgent;

/**
 * Game events to Flurry.
 */
public class FlurryManager {
	public static void LogEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	public static void LogEvent(String event, boolean timed) {
		FlurryAgent.logEvent(event, timed);
	}
}
