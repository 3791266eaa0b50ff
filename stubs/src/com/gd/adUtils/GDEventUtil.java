/*
 * Stand-in for the GD ad-event SDK (not served). It keeps and logs what it is told.
 */
package com.gd.adUtils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GDEventUtil {
	private static final GDEventUtil instance = new GDEventUtil();
	/** Every call, as "name arguments", oldest first. */
	public final List<String> calls = new ArrayList<String>();

	public static GDEventUtil getInstance() {
		return instance;
	}

	private void keep(String call) {
		calls.add(call);
		Log.i("GDEventUtil", call);
	}

	public void adInit(Activity activity, String appId) {
		keep("adInit " + appId);
	}

	public void adLoginEvent(Activity activity) {
		keep("adLoginEvent");
	}

	public void adPurchaseEvent(Activity activity, float price) {
		keep("adPurchaseEvent " + price);
	}
}
