/*
 * Wraps an analytics library: InitAnalyzerSDK creates its instance, sets the nation field of its
 * extra data to the device time zone, and keeps the context that RecordEventOnlyFirstInstall needs
 * later.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.LedoAnalyzer.Entity.ExtraDataBean;
import com.LedoAnalyzer.Interface.LedoAnalyzerCore;
import com.LedoAnalyzer.Util.RecordEventUtil;

public class LedoAnalyzer {
	public static void InitAnalyzerSDK(Context context) {
		LedoAnalyzerCore.CreateInstance(context, true);
		String timezone = AndroidSystemInfo.getTimeZone();
		ExtraDataBean.getExtraDataBean().setNation(timezone);
		m_context = context;
	}
	
	public static void RemoveAnalyzerSDKInstance() {
		LedoAnalyzerCore.RemoveInstance();
	}
	
	public static void RecordEventManyTimes(String interfaceID) {
		RecordEventUtil.recordEvent(interfaceID, true);
	}
	
	public static void RecordEventOnlyOnce(String interfaceID) {
		RecordEventUtil.recordEvent(interfaceID, false);
	}

	/**
	 * Uses m_context from InitAnalyzerSDK, so it must run after that call; before it the context
	 * is null.
	 */
	public static void RecordEventOnlyFirstInstall(String interfaceID) {
		RecordEventUtil.recordOneTimeUntilEnd(interfaceID, m_context);
	}
	public static Context m_context = null;
}
