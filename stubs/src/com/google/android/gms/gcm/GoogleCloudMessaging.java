/*
 * Stand-in for Google Cloud Messaging (served only as an Android archive that needs Play
 * services): a push token made once per process for each sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();
	private final Map<String, String> tokens = new HashMap<String, String>();

	public static GoogleCloudMessaging getInstance(Context context) {
		return instance;
	}

	/** Blocks, as the service's call does, so it must not run on the main thread. */
	public synchronized String register(String senderId) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IOException("MAIN_THREAD");
		if (!tokens.containsKey(senderId))
			tokens.put(senderId, "gcm-" + UUID.randomUUID());
		Log.i("GoogleCloudMessaging", "register " + senderId);
		return tokens.get(senderId);
	}
}
