package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The Ledo SDK as the game's channel platform: platform calls become SDK commands, and the SDK's
 * results go back to JniProxy.
 */
public class LedoPlatform extends LedoCore implements ChannelPlatformInterface {
	private static final String TAG = "LedoPlatform";
	/** BluePay commands a purchase's payType may name; any other payType pays with Google Play. */
	private static final String[] BLUEPAY_COMMANDS = {"blueSms", "linePay", "CardPay", "BankCard"};
	private boolean isFirstLogin = true;
	private String mToken;
	private String mUserId;
	private String mUserName;
	private String mUserType;

	public LedoPlatform(Activity game) {
		super(game, game.getString(R.string.app_id));
	}

	private Bundle loginExtras(boolean firstLogin, boolean autoLogin) {
		Bundle extras = new Bundle();
		extras.putBoolean("isFirstLogin", firstLogin);
		extras.putBoolean("isAutoLogin", autoLogin);
		return extras;
	}

	@Override
	public void login(String loginType) {
		StartSDK("login", loginExtras(isFirstLogin, JniProxy.isAutoLogin()));
	}

	/** Shows the account list, whatever the game's auto-login setting. */
	@Override
	public void changeAccount() {
		StartSDK("login", loginExtras(false, false));
	}

	@Override
	public void logoutPlatform() {
		StartSDK("logout", null);
	}

	@Override
	public void guestRegister() {
		StartSDK("bind", null);
	}

	@Override
	public void enterPlatformForum() {
		StartSDK("bbs", null);
	}

	/** json names the command ("share", "facebookSendMessenger", "facebookInviteFriends"); its other fields are extras. */
	@Override
	public void socialShare(String json) {
		try {
			JSONObject share = new JSONObject(json);
			Bundle extras = new Bundle();
			for (Iterator<String> keys = share.keys(); keys.hasNext();) {
				String key = keys.next();
				extras.putString(key, share.getString(key));
			}
			StartSDK(share.getString("command"), extras);
		} catch (JSONException e) {
			Log.e(TAG, "socialShare " + json, e);
		}
	}

	/**
	 * itemName is the store's product id. A payType naming a BluePay command pays with BluePay,
	 * with rate as the currency (THB or IDR picks the cash card form); any other pays with Google
	 * Play.
	 */
	@Override
	public void purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID,
			String payType, String roleName, String roleID, String rate) {
		Bundle extras = new Bundle();
		extras.putString("gameorder", orderNo);
		extras.putString("ext", roleID);
		for (String command : BLUEPAY_COMMANDS) {
			if (command.equals(payType)) {
				extras.putString("BluePayPrice", String.valueOf(price));
				extras.putInt("sisId", serviceID);
				extras.putString("PurchaseName", itemName);
				extras.putString("currency", rate);
				extras.putString("gameState", rate);
				extras.putString("gameScheme", game_.getPackageName());
				StartSDK(command, extras);
				return;
			}
		}
		extras.putString("amount", String.valueOf(price));
		extras.putString("purchaseId", itemName);
		StartSDK("pay", extras);
	}

	@Override
	public void setLanguage(String language) {
		LedoCore.setLanguage = language;
	}

	@Override
	public void onFinishSDKWork(Bundle result) {
		if (result == null)
			return;
		if (result.getBoolean("login")) {
			isFirstLogin = false;
			keepUser(result.getString("token"), result.getString("userid"));
			JniProxy.onLogined(0);
		} else if (result.getBoolean("logout")) {
			mToken = mUserId = mUserName = mUserType = null;
			JniProxy.onLogout();
		} else if (result.containsKey("PayResult")) {
			JniProxy.onBuyFinished(Integer.parseInt(result.getString("PayResult")));
		} else if (result.containsKey("BindResult")) {
			keepUser(DataManager.GetDataManager().GetLastToken(), DataManager.GetDataManager().GetLastUserid());
			JniProxy.onGuestRegistered(0);
		} else if (result.getBoolean("FbMessenger") || result.getBoolean("FbInvite") || result.getBoolean("share")) {
			GameApp.getApp().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					GameJNILib.shareResult();
				}
			});
		}
	}

	/**
	 * Keeps the account a login or bind result names; its name and type are the SDK's last user,
	 * read while the SDK screen is still alive.
	 */
	private void keepUser(String token, String userId) {
		mToken = token;
		mUserId = userId;
		mUserName = DataManager.GetDataManager().GetLastUserName();
		mUserType = DataManager.GetDataManager().GetLastUserType();
	}

	@Override
	public void release() {
		LogRecord.RemoveLogRecord();
		CrashDispose.RemoveCrashDispose();
	}

	@Override
	public boolean isLogined() {
		return mToken != null;
	}

	@Override
	public boolean isGuest() {
		return game_.getString(R.string.usertype_temp).equals(mUserType);
	}

	@Override
	public String getSessionId() {
		return mToken;
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public String getUserID() {
		return mUserId;
	}

	@Override
	public String getPlatformID() {
		return LedoCore.gameID_;
	}

	@Override
	public boolean hasPlatformCenter() {
		return false;
	}

	@Override
	public boolean hasPlatformForum() {
		return true;
	}

	@Override
	public boolean hasFeedback() {
		return false;
	}

	@Override
	public String getPlatformCenterName() {
		return game_.getString(R.string.platform_center_name);
	}

	@Override
	public String getPlatformForumName() {
		return game_.getString(R.string.platform_forum_name);
	}

	@Override
	public String getPlatformFeedbackName() {
		return game_.getString(R.string.platform_feedback_name);
	}

	@Override
	public String getPlatformHockeyAppID() {
		return game_.getString(R.string.hockeyapp_id);
	}

	@Override
	public String getSDKVersion() {
		return game_.getString(R.string.ledo_sdk_version);
	}

	@Override
	public boolean showExitScreen() {
		return false;
	}

	@Override
	public boolean supportFeature(int feature) {
		return false;
	}

	@Override
	public int getPlatformName() {
		return 0;
	}

	/** The SDK has no center, feedback, pause screen or role data to take. */
	@Override
	public void enterPlatformCenter() {
	}

	@Override
	public void enterPlatformFeedback() {
	}

	@Override
	public void loginGameCallback() {
	}

	@Override
	public void setValues(String jsonContent) {
	}

	@Override
	public void showPauseScreen() {
	}

	@Override
	public void postinitializeGame() {
	}

	@Override
	public void submitExtendDataToSDK(int roleID, String roleName, int roleLevel, int serverID, String serverName) {
	}
}
