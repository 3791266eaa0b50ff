package com.dorrolin.androidClient.sdkevent;

/**
 * SDK events go to the LedoAnalyzer event SDK.
 */
public class RecordEventUtil {
	/** many: every call is recorded; otherwise only the first one. */
	public static void ledoSdkRecordEvent(String name, boolean many) {
		com.LedoAnalyzer.Util.RecordEventUtil.recordEvent(name, many);
	}
}
