/*
 * Forwards user and purchase tracking to GameApp and notes each call's event name or user id in
 * NanigansEvent.ini under the update engine's artres directory.
 */
package com.melmemex.icefire;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.util.Properties;

public class NanigansManager {

	public static Properties mNanProperties;
	
	public static void SetUserId(String userId)
	{
		GameApp.getApp().SetUserId(userId);
		
		SetNaniLog("userId", userId);
	}
	
	public static void TrackUserEvent(String strIdentity,String eventName, String duid,
            String category, String value, String uniqueIdentifier,String currency)
	{
		GameApp.getApp().TrackUserEvent(strIdentity, eventName, duid, category, value, uniqueIdentifier, currency);
		
		SetNaniLog("user", eventName);
	}
	
	public static void TrackPurchaseEvent(String strIdentity,String eventName, String duid,
            String category, String value, String uniqueIdentifier,String currency)
	{
		GameApp.getApp().TrackPurchaseEvent(strIdentity, eventName, duid, category, value, uniqueIdentifier, currency);
		
		SetNaniLog("Purchase", eventName);
	}
	
	/**
	 * Lazily creates the shared map; the keys userId, user and Purchase each hold only the most
	 * recent value, and the full map is rewritten to disk on each call.
	 */
	public static void SetNaniLog(String item,String value)
	{
		if(mNanProperties==null)
			mNanProperties =new Properties();
		mNanProperties.put(item, value);
		com.wanmei.mini.updateengine.Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir()+"/artres/NanigansEvent.ini", mNanProperties);
	}
}
