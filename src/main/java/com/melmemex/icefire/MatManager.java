/*
 * Sends tracking events to MobileAppTracker and records the last event name under a fixed key in
 * an .ini file in the update engine's artres directory.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.Properties;

public class MatManager {
	
	public static Properties mMATProperties;
	
	public static void MeasureAction(String eventName)
	{
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.measureEvent(eventName);

		SetNaniLog("MATEvent", eventName);
	}
	
	/**
	 * nMoney is in hundredths: 499 becomes 4.99 for both the item's unit price and the event
	 * revenue; a zero amount is logged as an error but still sent.
	 */
	public static void MeasureAction(String eventName,String userId,String eventItem,String orderId,String moneyUtil,int nMoney,int count)
	{
		
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setUserId(userId);
		
		MATEventItem itemMoney = new MATEventItem("");
		if (nMoney == 0)
		{
			Log.e("MatManager", "purchase price == 0");
		}
		itemMoney.unitPrice = nMoney/100.0;
		itemMoney.itemname = eventItem;
		itemMoney.quantity = count;
		ArrayList<MATEventItem> eventItems =  new ArrayList<MATEventItem>();
		eventItems.add(itemMoney);
		
		MATEvent event = new MATEvent(eventName);
		
		event.withEventItems(eventItems);
		event.withRevenue(nMoney/100.0);
		event.withCurrencyCode(moneyUtil);
		event.withAdvertiserRefId(orderId);
		
		mobileAppTracker.measureEvent(event);
		SetNaniLog("MATEvent", eventName);
	}
	
	/**
	 * Keeps one shared Properties map, so each new value replaces the previous one for the same
	 * key, and the whole file is rewritten on every call.
	 */
	public static void SetNaniLog(String item,String value)
	{
		if(mMATProperties==null)
			mMATProperties =new Properties();
		mMATProperties.put(item, value);
		
		com.wanmei.mini.updateengine.Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir()+"/artres/MATEvent.ini", mMATProperties);
	}
	
}
