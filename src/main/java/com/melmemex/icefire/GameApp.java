package com.melmemex.icefire;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.games.Achievements;
import com.nanigans.android.sdk.NanigansEventManager;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The launcher: sets up the folders, the SDKs and the platform, plays the launch music and shows
 * the game's GL view, whose LordRender drives the native engine.
 */
public class GameApp extends Activity {
	private static final String TAG = "GameApp";
	private static GameApp mApp = null;
	public static GLSurfaceView mView = null;
	public static boolean isTouch = false;
	/** The device's language, e.g. "en"; resources named name_en are preferred. */
	public static String m_language = Locale.getDefault().getLanguage();
	private static LaunchBGMp3 mLaunchBGMp3 = null;
	private LordRender mRender;

	public static GameApp getApp() {
		return mApp;
	}

	public static String getAssetsOutDir() {
		return UpdateEngineActivity.getAssetsOutDir() + "/artres";
	}

	public static String getApkAssetsOutDir() {
		return UpdateEngineActivity.getAppPrivateDir() + "/apkassets";
	}

	public static LaunchBGMp3 getLaunchBGMp3() {
		return mLaunchBGMp3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateEngineActivity.init(this);
		mApp = this;
		GameCenterManager.initGameAppImpl(this);
		StoreProductManager.initGameAppImpl(this);
		LocalNotificationManager.InitTuiSong();
		LedoAnalyzer.InitAnalyzerSDK(this);
		AppsFlyerManager.Init();
		SingularManager.Init(this);
		JqgpManager.Init();
		NativeCrashManager.UpLoadSDCrash();
		JniProxy.initialize(this, new LedoPlatform(this));
		mLaunchBGMp3 = new LaunchBGMp3(this, "launch.wav");
		mRender = new LordRender(this);
		mView = new GameGLSurfaceView(this, mRender);
		setContentView(mView);
		mView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.onPause();
			}
		});
		SingularManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.onResume();
			}
		});
		SingularManager.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JniProxy.release();
	}

	public int getUpdateResourceId(String name) {
		return Utils.getResourceId(R.class, name);
	}

	public String GetAppID() {
		return getString(R.string.app_id);
	}

	public void runOnGLThread(Runnable runnable) {
		mView.queueEvent(runnable);
	}

	/** Called once on the GL thread when the engine is up: the screen, model and memory. */
	public void onGameLaunched() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GameJNILib.SetPhoneinformation(metrics.widthPixels, metrics.heightPixels, Build.MODEL);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
		GameJNILib.SetMemory(memory.totalMem);
	}

	/** Signs in to Play Games and hands the player's achievement percents to the game. */
	public void AuthenticateLocalPlayer(boolean bShowLogin) {
		GameCenterManager.onReceivedAchievements(Achievements.signIn(this, bShowLogin).load());
	}

	public void ReportAchievementPercent(String id, double percent) {
		Achievements achievements = Achievements.signIn(this, false);
		achievements.setPercent(id, percent);
		GameCenterManager.onReceivedAchievements(achievements.load());
	}

	/** Product details from the store, as JSON, for StoreProductManager. */
	public void RequestStoreProductsInfo(ArrayList<String> products) {
		try {
			StoreProductManager.m_products.clear();
			for (SkuDetails details : new BillingClient(null).querySkuDetails(products))
				StoreProductManager.m_products.add(new JSONObject().put("productId", details.sku)
						.put("price", details.price).put("price_amount_micros", details.priceAmountMicros)
						.put("price_currency_code", details.priceCurrencyCode).toString());
			StoreProductManager.onReceivedProductsInfo();
		} catch (Exception e) {
			Log.e(TAG, "RequestStoreProductsInfo", e);
		}
	}

	public void LogCompletedTutorial() {
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_tutorial_completion", null);
	}

	public void LogLevelUp(String level) {
		Bundle params = new Bundle();
		params.putString("fb_level", level);
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_level_achieved", params);
	}

	/** price is in cents, as the store reports it to the game. */
	public void LogPurchase(String orderId, String itemType, int price) {
		Bundle params = new Bundle();
		params.putString("fb_order_id", orderId);
		params.putString("fb_content_type", itemType);
		AppEventsLogger.newLogger(this).logPurchase(BigDecimal.valueOf(price, 2), Currency.getInstance("USD"), params);
	}

	public void SetUserId(String userId) {
		NanigansEventManager.getInstance().setUserId(userId);
	}

	private static Map<String, String> nanigansParams(String duid, String category, String value,
			String uniqueIdentifier, String currency) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("duid", duid);
		params.put("category", category);
		params.put("value", value);
		params.put("unique", uniqueIdentifier);
		params.put("currency", currency);
		return params;
	}

	public void TrackUserEvent(String strIdentity, String eventName, String duid, String category, String value,
			String uniqueIdentifier, String currency) {
		NanigansEventManager.getInstance().trackNanigansEvent("user", eventName,
				nanigansParams(duid, category, value, uniqueIdentifier, currency));
	}

	public void TrackPurchaseEvent(String strIdentity, String eventName, String duid, String category, String value,
			String uniqueIdentifier, String currency) {
		NanigansEventManager.getInstance().trackNanigansEvent("purchase", eventName,
				nanigansParams(duid, category, value, uniqueIdentifier, currency));
	}

	/** Deletes a file, or a folder with everything in it. */
	public void deleteFile(File file) {
		UpdateEngineActivity.RemoveDir(file.getPath());
	}

	/** The engine chose with CameraActivity.setSelectProperty: take a picture or pick a photo. */
	public static void showCamera() {
		mApp.startActivity(new Intent(mApp, CameraActivity.class));
	}

	/** The engine set the page with LedowebviewActivity's static setters. */
	public static void showLedoWebView() {
		mApp.startActivity(new Intent(mApp, LedowebviewActivity.class));
	}
}
