/*
 * Stand-in for the AppsFlyer attribution SDK (served only as an Android archive that needs
 * device services). It keeps and logs what it is told.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	/** Every call, as "name arguments", oldest first. */
	public final List<String> calls = new ArrayList<String>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * Calls are only kept and logged here; the real SDK sends this tracking data to its servers.
	 */
	private void keep(String call) {
		calls.add(call);
		Log.i("AppsFlyerLib", call);
	}

	public void enableUninstallTracking(String senderId) {
		keep("enableUninstallTracking " + senderId);
	}

	public void startTracking(Application application, String devKey) {
		keep("startTracking " + devKey);
	}

	public void setDeviceTrackingDisabled(boolean disabled) {
		keep("setDeviceTrackingDisabled " + disabled);
	}

	public void sendDeepLinkData(Activity activity) {
		keep("sendDeepLinkData " + activity.getClass().getSimpleName());
	}

	public void sendPushNotificationData(Activity activity) {
		keep("sendPushNotificationData " + activity.getClass().getSimpleName());
	}

	public void setImeiData(String imei) {
		keep("setImeiData " + imei);
	}

	public void setAndroidIdData(String androidId) {
		keep("setAndroidIdData " + androidId);
	}

	public void setCustomerUserId(String id) {
		keep("setCustomerUserId " + id);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		keep("trackEvent " + eventName + " " + eventValues);
	}
}
