/*
 * Thin static wrappers that forward lifecycle, user id and event calls to the Singular SDK without
 * adding logic.
 */
package com.melmemex.icefire;

import android.content.Context;

import net.singular.sdk.Singular;

public class SingularManager {
	
	////初始化
	public static void Init(Context activiy)
	{
		Singular.initialize(activiy);
	}
	
	/////恢复
	public static void onResume()
	{
		Singular.onResume();
	}
	
	/////暂停
	public static void onPause()
	{
		Singular.onPause();
	}
	
	//设置用户id
	public static void setUserID(String strUserId)
	{
		// Clears any earlier custom user id before setting the new one.
		Singular.unsetCustomUserId();
		Singular.setCustomUserId(strUserId);
	}
	
	//////事件记录
	public static void trackEvent(String strEventType, String strEventJson)
	{
		Singular.trackEvent(strEventType, strEventJson);
	}
	
	/**
	 * Quantity, price and currency are passed through unchanged.
	 */
	public static void trackRevenue(String strEventName,int nQuantity,double Price,String strCurrency)
	{
		Singular.trackRevenue(strEventName, nQuantity, Price, strCurrency);
	}

}
