package com.dorrolin.androidClient.fcm.push;

import android.content.Context;

import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers the device's FCM token with the push server for the user.
 */
public class FcmPush {
	public static void getRegId(Context context, String gameId, String userId) {
		GcmPushHelper.SendToken(context, "fcm", FirebaseInstanceId.getInstance().getToken(), gameId, userId);
	}
}
