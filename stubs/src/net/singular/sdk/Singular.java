/*
 * Stand-in for the Singular attribution SDK (served only as an Android archive that needs device
 * services). It keeps and logs what it is told.
 */
package net.singular.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Singular {
	/** Every call, as "name arguments", oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	private static void keep(String call) {
		calls.add(call);
		Log.i("Singular", call);
	}

	public static void initialize(Context context) {
		keep("initialize " + context.getPackageName());
	}

	public static void onResume() {
		keep("onResume");
	}

	public static void onPause() {
		keep("onPause");
	}

	public static void unsetCustomUserId() {
		keep("unsetCustomUserId");
	}

	public static void setCustomUserId(String id) {
		keep("setCustomUserId " + id);
	}

	public static void trackEvent(String name, String json) {
		keep("trackEvent " + name + " " + json);
	}

	public static void trackRevenue(String name, int quantity, double price, String currency) {
		keep("trackRevenue " + name + " " + quantity + " " + price + " " + currency);
	}
}
