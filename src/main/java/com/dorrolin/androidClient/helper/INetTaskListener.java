package com.dorrolin.androidClient.helper;

/**
 * NetTaskManager calls one of these on the main thread when a request ends.
 */
public interface INetTaskListener {
	String getResult(String result);

	void onNetInterrupt();
}
