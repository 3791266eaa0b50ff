/*
 * Wraps the AppsFlyer SDK singleton behind static calls. One of two setup routines hands over
 * device identifiers, enables uninstall tracking and starts tracking; after that the other calls
 * attach a customer user id or send login, level and purchase events. Init and InitBlgp run the
 * same steps in the same order and differ only in the sender id and dev key strings. Every call
 * reaches the SDK through AppsFlyerLib.getInstance() and a context from GameApp.getApp(), so the
 * app object must exist before any of them runs.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {
	public static void Init()
	{
		// The IMEI and Android ID are handed over before startTracking below. Each setter skips
		// the SDK call when the platform gives null.
		AppsFlyerManager.setImeiID();
		AppsFlyerManager.setAndroidID();
		String senderIdString = "YOUR_SENDER_ID"; 
		AppsFlyerLib.getInstance().enableUninstallTracking(senderIdString);
		AppsFlyerLib.getInstance().startTracking(GameApp.getApp().getApplication(), "YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
		AppsFlyerLib.getInstance().sendDeepLinkData(GameApp.getApp());
		AppsFlyerLib.getInstance().sendPushNotificationData(GameApp.getApp());
	}
	
	public static void InitBlgp()
	{
		AppsFlyerManager.setImeiID();
		AppsFlyerManager.setAndroidID();
		String senderIdString = "YOUR_BLGP_SENDER_ID"; 
		AppsFlyerLib.getInstance().enableUninstallTracking(senderIdString);
		AppsFlyerLib.getInstance().startTracking(GameApp.getApp().getApplication(), "YOUR_BLGP_APPSFLYER_DEV_KEY");
		AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
		AppsFlyerLib.getInstance().sendDeepLinkData(GameApp.getApp());
		AppsFlyerLib.getInstance().sendPushNotificationData(GameApp.getApp());
	}
	
	public static void setImeiID(){
		TelephonyManager mTelephonyMgr= (TelephonyManager)GameApp.getApp().getSystemService(Context.TELEPHONY_SERVICE);
		String imeistring = mTelephonyMgr.getDeviceId();
		if (imeistring != null)
		{
			AppsFlyerLib.getInstance().setImeiData(imeistring);
		}
	}
	
	public static void setAndroidID()
	{
		String androidID = Settings.Secure.getString(GameApp.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidID != null)
		{
			AppsFlyerLib.getInstance().setAndroidIdData(androidID);
		}
	}
	
	public static void setUserID(String id)
	{
		AppsFlyerLib.getInstance().setCustomerUserId(id);
	}
	
	public static void SDKLoginEvent()
	{
		// af_login carries an empty value map, so only the event name is sent.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_login", eventValue);
	}
	
	public static void trackLevelEvent(int level)
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The int level is boxed to an Integer in the map.
		eventValue.put("af_level", level);
		AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_level_achieved", eventValue);
	}
	
	public static void trackRevenue(String productID, int count, double price, String currency)
	{
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Example: trackRevenue("gem_pack", 1, 4.99, "USD") sends af_purchase with af_revenue
		// 4.99, af_content_type "category_a", af_content_id "gem_pack" and af_currency "USD".
		eventValue.put("af_revenue", price);
		eventValue.put("af_content_type", "category_a");
		eventValue.put("af_content_id", productID);
		eventValue.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(GameApp.getApp().getApplicationContext(), "af_purchase", eventValue);
	}
}
