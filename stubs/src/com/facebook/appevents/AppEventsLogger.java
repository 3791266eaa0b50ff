/*
 * Stand-in for Facebook app events (served only as an Android archive). It keeps and logs the
 * events and purchases it is told.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	/** Every event, as "name params", oldest first. */
	public static final List<String> events = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	private static void keep(String event) {
		events.add(event);
		Log.i("AppEventsLogger", event);
	}

	public void logEvent(String name, Bundle params) {
		keep(name + " " + (params == null ? "{}" : params.toString()));
	}

	public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
		keep("purchase " + amount + " " + currency + " " + params);
	}
}
