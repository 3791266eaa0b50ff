package com.dorrolin.androidClient.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.LogRecord;

/**
 * The game's side of the SDK. StartSDK opens MainActivity with a command; MainActivity hands its
 * result Bundle to onFinishSDKWork when it is destroyed.
 */
public abstract class LedoCore {
	private static final String TAG = "LedoCore";
	private static LedoCore instance_ = null;
	/** Language code MainActivity switches to: en, de, fr, it, zh-Hant or ja. */
	public static String setLanguage = "en";
	public static String gameID_ = null;
	/** False while an SDK screen is open; MainActivity.onDestroy sets it back. */
	public static boolean isLogin_ = true;
	public boolean isCrashListener_ = true;
	protected Activity game_;

	public LedoCore(Activity game, String gameId) {
		game_ = game;
		gameID_ = gameId;
		instance_ = this;
		LogRecord.CreateLogRecord(game);
		LogRecord.GetLogRecord().CreateFile();
	}

	public static LedoCore GetInstance() {
		return instance_;
	}

	/**
	 * Opens the SDK screen with the extras, the command and the game id. Refused while another
	 * SDK screen is open.
	 */
	public boolean StartSDK(String command, Bundle extras) {
		if (!isLogin_) {
			LedoSdkLog.w(TAG, "StartSDK refused, SDK busy: " + command, true, true);
			return false;
		}
		isLogin_ = false;
		Intent intent = new Intent(game_, MainActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("command", command);
		intent.putExtra("gameid", gameID_);
		game_.startActivity(intent);
		return true;
	}

	public abstract void onFinishSDKWork(Bundle result);
}
