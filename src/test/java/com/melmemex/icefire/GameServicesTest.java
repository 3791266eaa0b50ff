/*
 * Drives the game's service bridges on a started GameApp and checks their results in three places:
 * the calls the engine recorded, the requests and achievement counters of the local HTTP server,
 * and the call lists of the SDK classes. The areas covered are achievements, store products,
 * analytics and voice chat. Each test calls the managers' static methods directly. Where that work
 * finishes later, the test waits with waitFor or waitForEngine, which run the main looper until
 * the condition holds. Engine.called matches by prefix against every call recorded since setup, so
 * a test that waits twice for the same callback clears Engine.calls in between.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.LedoAnalyzer.Util.RecordEventUtil;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.gd.adUtils.GDEventUtil;
import com.mobileapptracker.MobileAppTracker;
import com.nanigans.android.sdk.NanigansEventManager;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import net.singular.sdk.Singular;

import org.junit.Test;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import host.Engine;

public class GameServicesTest extends GameTestBase {
	/**
	 * Logs in through the SDK's quick-login screen and returns the user id that JniProxy then
	 * reports. sdk() idles the main looper so the SDK screen opens, and the wait covers the
	 * LoginQuickly page appearing. The server keys its achievement counters by this id, so the
	 * test reads server.counters with it.
	 */
	private String login() {
		JniProxy.login("ledo");
		sdk();
		waitFor(() -> page(LoginQuickly.class) != null);
		find(page(LoginQuickly.class), "button_quick_login").performClick();
		finishSdk();
		return JniProxy.getUserID();
	}

	@Test
	public void achievementCountsGoToTheServerNamedInTheOutDirUrlList() throws Exception {
		String uid = login();
		// Login sets off an achievement fetch. Waiting for it to reach the engine keeps that fetch
		// apart from the one made after the url list is replaced.
		waitForEngine("onReceivedAchievementsFromSDK");
		// Points both achievement urls at the local server on port 18080 and tags them with
		// from=out. The check on server.requests below proves that loadUrlFromConfig read this
		// file from the out dir.
		Files.write(new File(GameApp.getAssetsOutDir(), "url.lst").toPath(), ("<urls"
				+ " achievementReportUrl=\"http://127.0.0.1:18080/achievement/report?from=out\""
				+ " achievementGetUrl=\"http://127.0.0.1:18080/achievement/get?from=out\"/>").getBytes());
		GameCenterManager.loadUrlFromConfig();
		// With true, the count is on the server by the time the call returns, so it is asserted at
		// once. With false on the next call, the test has to wait. The server sums the counters
		// per id, so 3 + 2 = 5.
		GameCenterManager.postAchievementsToSDK(new HashMap<String, Integer>(Collections.singletonMap("kills", 3)), true);
		assertEquals(Integer.valueOf(3), server.counters.get(uid).get("kills"));
		GameCenterManager.postAchievementsToSDK(new HashMap<String, Integer>(Collections.singletonMap("kills", 2)), false);
		waitFor(() -> server.counters.get(uid).get("kills") == 5);
		assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("/achievement/report?from=out")));
		// Clears the engine calls so the wait below matches only the callback of this fetch, not
		// the one left over from login.
		Engine.calls.clear();
		GameCenterManager.getAchievementsFromSDK();
		waitForEngine("onReceivedAchievementsFromSDK");
		// Reads back the server's summed count, 5, after the fetch delivered it to the engine.
		assertEquals(5, GameCenterManager.getSDKAchievementCountByID("kills"));
	}

	@Test
	public void playGamesAchievementsReachTheEngine() {
		// Authenticates the local player and waits until the achievement list has reached the
		// engine; the percentages are read only after that.
		GameCenterManager.authenticateLocalPlayer(true);
		waitForEngine("onReceivedAchievements");
		GameCenterManager.reportAchievementPercent("first_win", 50);
		// A reported 50 reads back as 50.0. An id never reported, as on the next line, reads 0.
		assertEquals(50.0, GameCenterManager.getAchievementPercentByID("first_win"), 0);
		assertEquals(0.0, GameCenterManager.getAchievementPercentByID("never"), 0);
	}

	@Test
	public void storeProductsComeWithPricesAndCurrency() {
		// "unknown" is requested, but only the two known products come back. Keys, price strings
		// and numeric prices are asserted in the order of the request.
		StoreProductManager.requestProductsInfo(new ArrayList<String>(Arrays.asList("gems_100", "gems_500", "unknown")));
		assertTrue(Engine.called("onReceivedProductsInfo"));
		assertEquals(Arrays.asList("gems_100", "gems_500"), StoreProductManager.getProductKey());
		assertEquals(Arrays.asList("$0.99", "$4.99"), StoreProductManager.getProductPrice());
		assertEquals(Arrays.asList(0.99f, 4.99f), StoreProductManager.getProductPriceNum());
		assertEquals("$", StoreProductManager.getProductCurrencySymbol("gems_500"));
		assertEquals("USD", StoreProductManager.getProductCurrencyCode("gems_500"));
		// Pushes the currency code and the price to the engine as two separate calls, which are
		// matched by prefix below.
		StoreProductManager.getProductCurrencyAndPrice("gems_500");
		assertTrue(Engine.called("SetAndroidCurrencyCode USD"));
		assertTrue(Engine.called("SetItemPrice 4.99"));
		// A product that was not returned has a price of 0.
		assertEquals(0f, StoreProductManager.getProductCurrencyPrice("unknown"), 0);
	}

	@Test
	public void productParsingStopsAtTheFirstBadEntry() {
		// Fills m_products by hand with raw JSON strings. Parsing stops at "not json", so "c" is
		// never read even though it is valid. The price "4.99 EUR" gives an empty currency symbol.
		StoreProductManager.m_products.clear();
		StoreProductManager.m_products.addAll(Arrays.asList("{\"productId\":\"a\",\"price\":\"4.99 EUR\"}", "not json",
				"{\"productId\":\"c\",\"price\":\"$1\"}"));
		assertEquals(Arrays.asList("a"), StoreProductManager.getProductKey());
		assertEquals("", StoreProductManager.getProductCurrencySymbol("a"));
	}

	/**
	 * Loads one of the ini files that the managers write under artres in the update engine's out
	 * dir, as Java properties.
	 */
	private static Properties ini(String name) throws Exception {
		Properties properties = new Properties();
		properties.load(new FileReader(UpdateEngineActivity.getAssetsOutDir() + "/artres/" + name));
		return properties;
	}

	@Test
	public void analyticsReachTheirSdksAndTheIniFilesKeepTheLatestValues() throws Exception {
		// AppsFlyer and GD were already started by the app start-up that the base class's setup
		// runs, so nothing in this test triggers these calls.
		assertTrue(AppsFlyerLib.getInstance().calls.contains("startTracking YOUR_APPSFLYER_DEV_KEY"));
		assertTrue(GDEventUtil.getInstance().calls.contains("adInit YOUR_GD_APP_ID"));
		SingularManager.trackRevenue("gems", 1, 0.99, "USD");
		assertTrue(Singular.calls.contains("trackRevenue gems 1 0.99 USD"));
		JqgpManager.LoginEvent();
		assertTrue(GDEventUtil.getInstance().calls.contains("adLoginEvent"));
		FlurryManager.LogEvent("opened", true);
		assertTrue(FlurryAgent.events.contains("opened timed"));

		// A revenue of 199 is passed on as 1.99. The purchase is the second-to-last event because
		// "level" is logged after it, and the ini keeps only "level", the latest event.
		MatManager.MeasureAction("purchase", "u1", "gems", "o1", "USD", 199, 1);
		MatManager.MeasureAction("level");
		assertEquals(1.99, MobileAppTracker.getInstance().events.get(MobileAppTracker.getInstance().events.size() - 2).revenue, 0);
		assertEquals("level", ini("MATEvent.ini").getProperty("MATEvent"));

		// Of the two events, the ini keeps only the later one, "levelup", under "user".
		NanigansManager.TrackUserEvent("id", "login", "d", "c", "v", "u", "USD");
		NanigansManager.TrackUserEvent("id", "levelup", "d", "c", "v", "u", "USD");
		NanigansManager.SetUserId("u7");
		assertEquals("u7", NanigansEventManager.getInstance().userId);
		assertEquals("levelup", ini("NanigansEvent.ini").getProperty("user"));

		// The ini keeps level 6, the later of the two. The purchase reaches Facebook as 4.99 USD,
		// while the ini stores the raw 499.
		StoreProductManager.LogLevelUp("5");
		StoreProductManager.LogLevelUp("6");
		StoreProductManager.LogPurchase("o1", "gems", 499);
		assertTrue(AppEventsLogger.events.get(AppEventsLogger.events.size() - 1).startsWith("purchase 4.99 USD"));
		assertEquals("6", ini("FaceBookEvent.ini").getProperty("LogLevelUp"));
		assertEquals("499", ini("FaceBookEvent.ini").getProperty("LogPurchaseprice"));

		// Counting from the current size keeps events from earlier in the run out of the
		// comparison.
		int before = RecordEventUtil.events.size();
		LedoAnalyzer.RecordEventOnlyOnce("tutorial");
		LedoAnalyzer.RecordEventOnlyOnce("tutorial");
		LedoAnalyzer.RecordEventManyTimes("battle");
		LedoAnalyzer.RecordEventManyTimes("battle");
		LedoAnalyzer.RecordEventOnlyFirstInstall("install");
		LedoAnalyzer.RecordEventOnlyFirstInstall("install");
		// OnlyOnce and OnlyFirstInstall record one event each across two calls, while ManyTimes
		// records both of its calls.
		assertEquals(Arrays.asList("tutorial", "battle", "battle", "install"),
				RecordEventUtil.events.subList(before, RecordEventUtil.events.size()));
	}

	@Test
	public void voiceChatJoinsRecordsPlaysAndSharesWithTheVolumeRestored() {
		// Initialising voice chat creates an "open" marker in the voice storage path.
		ArcVoiceManager.InitInfo("7");
		assertTrue(new File(ArcVoiceManager.getStoragePath(), "open").exists());
		ArcVoiceManager.JoinSession("room");
		waitForEngine("joinSessionCallBack 0");
		assertTrue(ArcVoiceManager.IsInSession());
		ArcVoiceManager.LeaveSession();
		waitForEngine("leaveSessionCallBack 0");

		// Recording mutes the system volume (0) until it stops, and stopping restores it to 1.
		ArcVoiceManager.StartRecordingAudio("r1", "r1");
		waitForEngine("onStartRecord 0");
		assertEquals(0f, GameJNILib.getSystemVolum(), 0);
		ArcVoiceManager.StopRecordingAudio();
		assertTrue(Engine.called("onStopRecord 0"));
		assertEquals(1f, GameJNILib.getSystemVolum(), 0);

		// Recordings are stored as name.tmf under audioFileDirectory, and a finished playback
		// reports that path.
		String r1 = ArcVoiceManager.audioFileDirectory + "/r1.tmf";
		ArcVoiceManager.StartPlayingAudioRecording("r1");
		// Sounds play for one second on this device, so the finish callback arrives while the
		// looper runs. Playback, unlike recording, leaves the volume at 1.
		waitForEngine("onFinishPlay 0 " + r1);
		assertEquals(1f, GameJNILib.getSystemVolum(), 0);
		ArcVoiceManager.StopPlayingAudioRecording();
		assertTrue(Engine.called("onStopPlay 0"));

		// The upload goes to the local server. GetDownLoadUrl then gives the url that the two
		// downloads read back, saved as r2 and r3.
		ArcVoiceManager.UploadArcAudio("r1");
		waitForEngine("onUploadAudio 0 ");
		ArcVoiceManager.DownloadArcAudioFromUrl(ArcVoiceManager.GetDownLoadUrl(), "r2");
		waitForEngine("onOnlyDownloadAudio 0 " + ArcVoiceManager.audioFileDirectory + "/r2.tmf");
		ArcVoiceManager.DownloadArcAudioFromUrlAndPlay(ArcVoiceManager.GetDownLoadUrl(), "r3");
		waitForEngine("onFinishPlay 0 " + ArcVoiceManager.audioFileDirectory + "/r3.tmf");
		// A recording with no file reports -1 with an empty path.
		ArcVoiceManager.StartPlayingAudioRecording("missing");
		waitForEngine("onFinishPlay -1 ");
	}
}
