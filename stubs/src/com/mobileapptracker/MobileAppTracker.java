/*
 * Stand-in for the MobileAppTracker (MAT) attribution SDK (not served as a plain jar). It keeps
 * and logs the events it is told to measure.
 */
package com.mobileapptracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
	private static final MobileAppTracker instance = new MobileAppTracker();
	/** Every measured event, oldest first. */
	public final List<MATEvent> events = new ArrayList<MATEvent>();
	/** The user the events are measured for. */
	public String userId;

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void measureEvent(String eventName) {
		measureEvent(new MATEvent(eventName));
	}

	public void measureEvent(MATEvent event) {
		events.add(event);
		Log.i("MobileAppTracker", "measureEvent " + event.name + " user " + userId + " revenue " + event.revenue
				+ " " + event.currencyCode);
	}
}
