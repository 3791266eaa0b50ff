/*
 * Stand-in for the Nanigans ad tracking SDK (not served). It keeps and logs the user and the
 * events it is told.
 */
package com.nanigans.android.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NanigansEventManager {
	private static final NanigansEventManager instance = new NanigansEventManager();
	/** Every event, as "type name params", oldest first. */
	public final List<String> events = new ArrayList<String>();
	public String userId;

	public static NanigansEventManager getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		Log.i("Nanigans", "setUserId " + userId);
	}

	public void trackNanigansEvent(String type, String name, Map<String, String> params) {
		events.add(type + " " + name + " " + params);
		Log.i("Nanigans", type + " " + name + " " + params);
	}
}
