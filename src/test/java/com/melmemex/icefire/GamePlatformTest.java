/*
 * Drives the game's JniProxy calls through the SDK screens and checks what reaches the engine and
 * the getters. This covers guest login, time passing with the launch music, logout and account
 * change, guest binding, forum, share, language and purchases. Each call that opens the SDK is
 * followed by sdk() to get the started MainActivity. Pages are then found and clicked as a player
 * would, and finishSdk() hands the result back. Tests that change a static, such as the auto-login
 * flag or the SDK language, restore it in a finally block.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.bluepay.pay.BluePay;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserMail;
import com.dorrolin.androidClient.fragments.BindUserOtherMethod;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Engine;
import host.ServerStandIn;

public class GamePlatformTest extends GameTestBase {
	/** The engine asks for a login; the player plays as a guest. */
	private ServerStandIn.User loginAsGuest() {
		// The quick-login page appears only after the network answers, hence the wait before
		// clicking.
		JniProxy.login("ledo");
		sdk();
		waitFor(() -> page(LoginQuickly.class) != null);
		find(page(LoginQuickly.class), "button_quick_login").performClick();
		finishSdk();
		waitForEngine("nativeOnLogined 0");
		// The server keys users by uid, so the logged-in id finds the guest it created.
		return server.users.get(JniProxy.getUserID());
	}

	@Test
	public void loginThroughTheSdkReachesTheEngineAndTheGetters() throws Exception {
		ServerStandIn.User user = loginAsGuest();
		assertTrue(Engine.called("enableEnterButton"));
		assertTrue(JniProxy.isLogined());
		assertTrue(JniProxy.isGuest());
		assertEquals(user.token, JniProxy.getSessionId());
		assertEquals(user.username, JniProxy.getUserName());
		assertEquals("1001", JniProxy.getPlatformID());
		assertTrue(JniProxy.hasPlatformForum());
		assertFalse(JniProxy.hasPlatformCenter());
		assertEquals("Forum", JniProxy.getPlatformForumName());
		assertEquals("2.0", JniProxy.getSDKVersion());
		assertEquals("icefire-hockeyapp", JniProxy.getPlatformHockeyAppID());
		assertFalse(JniProxy.showExitScreen());
		// Login also makes a request to /achievement/get, and the test waits until the server has
		// seen it.
		waitFor(() -> server.requests.stream().anyMatch(request -> request.startsWith("/achievement/get")));
		// The launch music player is private, so it is read by reflection; after login it is null.
		Field player = LaunchBGMp3.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertNull(player.get(GameApp.getLaunchBGMp3()));
	}

	@Test
	public void timePassesWithTheLaunchMusicAndAfterRegisteringByPhone() {
		// Thirty seconds pass on the main looper before the account change. The 60 seconds after
		// the phone registration must leave the logged-in user name unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		JniProxy.changeAccount();
		registerByPhone(sdk(), "13800000009");
		finishSdk();
		waitForEngine("nativeOnLogined 0");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("13800000009", JniProxy.getUserName());
	}

	@Test
	public void beforeLoginTheStringGettersAreEmptyNotNull() {
		// Before any login the string getters return empty strings, not null.
		assertFalse(JniProxy.isLogined());
		assertEquals("", JniProxy.getUserID());
		assertEquals("", JniProxy.getSessionId());
		assertEquals("", JniProxy.getUserName());
	}

	@Test
	public void logoutAndChangeAccountGoThroughTheSdk() {
		loginAsGuest();
		// With auto-login on, changeAccount opens the placeholder page instead of a login page.
		// The flag is reset in finally so later tests do not inherit it.
		JniProxy.setAutoLogin(true);
		try {
			JniProxy.changeAccount();
			sdk();
			assertNotNull(page(MainActivity.PlaceholderFragment.class));
		} finally {
			JniProxy.setAutoLogin(false);
		}
		// Destroys this SDK screen so that logout starts a fresh one.
		controller.pause().stop().destroy();
		JniProxy.logoutPlatform();
		sdk();
		finishSdk();
		waitForEngine("nativeOnLogout");
		assertFalse(JniProxy.isLogined());
	}

	@Test
	public void guestRegisterBindsTheGuest() {
		loginAsGuest();
		// guestRegister opens the choice of bind methods. Binding a mail turns the player into a
		// non-guest named by that mail.
		JniProxy.guestRegister();
		sdk();
		find(page(BindUserOtherMethod.class), "button_bind_mail").performClick();
		BindUserMail page = page(BindUserMail.class);
		type(page, "edit_mail", "guest@icefire.test");
		type(page, "edit_password", "secret1");
		find(page, "button_bind").performClick();
		finishSdk();
		assertTrue(Engine.called("nativeOnGuestRegistered 0"));
		assertFalse(JniProxy.isGuest());
		assertEquals("guest@icefire.test", JniProxy.getUserName());
	}

	@Test
	public void forumShareAndLanguageGoToTheSdk() {
		JniProxy.enterPlatformForum();
		sdk();
		assertNotNull(page(FloatWindowBbsPage.class));
		controller.pause().stop().destroy();
		// A share command given as JSON; the engine gets shareResult once the SDK finishes.
		JniProxy.socialShare("{\"command\":\"facebookSendMessenger\",\"link\":\"https://icefire.test\"}");
		sdk();
		finishSdk();
		waitForEngine("shareResult");
		// setLanguage writes the static LedoCore.setLanguage, which is set back to en afterwards.
		JniProxy.setLanguage("de");
		try {
			assertEquals("de", LedoCore.setLanguage);
		} finally {
			LedoCore.setLanguage = "en";
		}
	}

	@Test
	public void purchasesReturnTheirPayResultToThePlatform() {
		List<String> results = new ArrayList<String>();
		// Replaces the platform with one that records each PayResult before passing the result on.
		JniProxy.initialize(app, new LedoPlatform(app) {
			@Override
			public void onFinishSDKWork(Bundle result) {
				results.add(result.getString("PayResult"));
				super.onFinishSDKWork(result);
			}
		});
		// With an empty pay method, the SDK starts LedoGooglePlayPay with the product id.
		// Finishing without a purchase gives USER_CANCELED.
		JniProxy.purchase("o-1", 1, "gems_100", 1, 0.99f, 7, "", "hero", "42", "USD");
		MainActivity main = sdk();
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals("gems_100", pay.getStringExtra("purchaseId"));
		Robolectric.buildActivity(LedoGooglePlayPay.class, pay).setup();
		finishSdk();

		// With linePay and THB, the call goes to BluePay instead, which records order, price,
		// currency, product and package. The result is UNPAID.
		JniProxy.purchase("o-2", 1, "gems_100", 1, 30f, 7, "linePay", "hero", "42", "THB");
		sdk();
		finishSdk();
		assertEquals(Arrays.asList(String.valueOf(BillingClient.USER_CANCELED), String.valueOf(BluePay.UNPAID)), results);
		assertTrue(BluePay.getInstance().calls.contains("line o-2 30.0 THB gems_100 com.melmemex.icefire"));
	}
}
