/*
 * Three static wrappers that initialise an ad-event tracker with the app and report login and
 * purchase revenue to it.
 */
package com.melmemex.icefire;

import com.gd.adUtils.GDEventUtil;

public class JqgpManager {

	public static void Init() {
		GDEventUtil.getInstance().adInit(GameApp.getApp(), "YOUR_GD_APP_ID");
	}
	public static void LoginEvent() {
		GDEventUtil.getInstance().adLoginEvent(GameApp.getApp());
	}
	public static void trackRevenue(float price) {
		GDEventUtil.getInstance().adPurchaseEvent(GameApp.getApp(), price);
	}
}
