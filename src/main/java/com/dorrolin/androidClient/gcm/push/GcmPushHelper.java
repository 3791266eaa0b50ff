package com.dorrolin.androidClient.gcm.push;

import android.content.Context;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device's GCM token with the push server for the user. Works without the SDK
 * screen: it needs only a context.
 */
public class GcmPushHelper {
	private static final String TAG = "GcmPushHelper";
	private static GcmPushHelper instance_ = null;
	private Context mContext;

	public static GcmPushHelper GetInstance(Context context) {
		if (instance_ == null)
			instance_ = new GcmPushHelper();
		instance_.mContext = context.getApplicationContext();
		return instance_;
	}

	/** The token is fetched off the main thread, as GCM requires. */
	public void openGcmPush(final String gameId, final String userId) {
		final Context context = mContext;
		new Thread() {
			@Override
			public void run() {
				try {
					String token = GoogleCloudMessaging.getInstance(context).register(IFragment.string(context, "gcm_sender_id"));
					SendToken(context, "gcm", token, gameId, userId);
				} catch (Exception e) {
					LedoSdkLog.w(TAG, "openGcmPush " + e, true, false);
				}
			}
		}.start();
	}

	/** Posts the push token with the game and user to the push server. */
	public static void SendToken(Context context, final String kind, String token, String gameId, String userId) {
		String form = new UrlGenerator("type=" + kind).appendPair("token", NetTaskManager.encode(token))
				.appendPair("gameid", NetTaskManager.encode(gameId)).appendPair("userid", NetTaskManager.encode(userId)).finish();
		NetTaskManager.PostForm(IFragment.string(context, "push_register_url"), form, new INetTaskListener() {
			@Override
			public String getResult(String result) {
				LedoSdkLog.i(TAG, kind + " push registered: " + result, true, false);
				return null;
			}

			@Override
			public void onNetInterrupt() {
				LedoSdkLog.w(TAG, kind + " push not registered", true, false);
			}
		});
	}
}
