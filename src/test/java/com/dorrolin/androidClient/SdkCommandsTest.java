/*
 * Robolectric tests that run Ledo SDK commands through MainActivity against a local test server
 * and check the Bundle the SDK hands back: logout, the bind flows for a temp account, Google Play
 * and BluePay payments, the cash card forms, Facebook sharing, the forum page, the language
 * setting and the requests sent after login. Each test starts a command with start, drives the
 * SDK's pages by clicking and typing into their views, then reads result(). Tests that start a
 * second command set LedoCore.isLogin_ to true first.
 */
package com.dorrolin.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bluepay.pay.BluePay;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fragments.BindUserMail;
import com.dorrolin.androidClient.fragments.BindUserOtherMethod;
import com.dorrolin.androidClient.fragments.BindUserOverseas;
import com.dorrolin.androidClient.fragments.BluePayIdrCashCard;
import com.dorrolin.androidClient.fragments.BluePayThbCash;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGoogleSignActivity;
import com.facebook.share.widget.MessageDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import host.ServerStandIn;

public class SdkCommandsTest extends SdkTestBase {
	/**
	 * Takes keys and values in alternation, so pairs needs an even length; extras() with no
	 * arguments gives an empty Bundle.
	 */
	private Bundle extras(String... pairs) {
		Bundle extras = new Bundle();
		for (int i = 0; i < pairs.length; i += 2)
			extras.putString(pairs[i], pairs[i + 1]);
		return extras;
	}

	/** A temp account, logged in and kept as the device's temp account. */
	private ServerStandIn.User tempUser() {
		// The nanoTime suffix keeps each temp user's name distinct when a test makes more than
		// one.
		ServerStandIn.User user = server.newUser("guest_" + System.nanoTime(), "", ServerStandIn.TEMP);
		storeUser(user);
		// The DataManager singleton is created only to write the temp account and is removed right
		// after, so no instance is left over from the test.
		DataManager.CreateInstance(game);
		DataManager.GetDataManager().PutTempUserInfo(user.uid, user.token, user.username, user.type);
		DataManager.RemoveInstance();
		return user;
	}

	/**
	 * Checks that the last command launched the given activity, then creates and sets it up with
	 * that same intent; the caller reads the SDK result after it has run.
	 */
	private void startLaunched(Class<? extends Activity> activity) {
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(activity, intent).setup();
	}

	@Test
	public void logoutForgetsTheLastUser() {
		storeUser(server.newUser("leaving_user", "pass123", ServerStandIn.LEDO));
		MainActivity main = start("logout", null);
		assertTrue(result().getBoolean("logout"));
		// A new DataManager over the activity reads back what logout left stored.
		DataManager.CreateInstance(main);
		assertNull(DataManager.GetDataManager().GetLastToken());
	}

	@Test
	public void bindMailMakesTheTempAccountALedoAccount() throws Exception {
		ServerStandIn.User user = tempUser();
		start("bind", null);
		find(page(BindUserOtherMethod.class), "button_bind_mail").performClick();
		BindUserMail page = page(BindUserMail.class);
		type(page, "edit_mail", "me@icefire.test");
		type(page, "edit_password", "secret1");
		find(page, "button_bind").performClick();
		// BindResult is a JSON string; the expected code is 2100 for binding a mail, 2200 for
		// joining an existing account and 2300 for Facebook or Google, each with the userid of the
		// account that remains.
		JSONObject bind = new JSONObject(result().getString("BindResult"));
		assertEquals(2100, bind.getInt("code"));
		assertEquals(user.uid, bind.getString("userid"));
		// The server renames the temp user to the mail address under the same uid.
		assertEquals("me@icefire.test", server.users.get(user.uid).username);
	}

	@Test
	public void bindAccountJoinsAnExistingLedoAccount() throws Exception {
		tempUser();
		ServerStandIn.User target = server.newUser("existing_user", "secret1", ServerStandIn.LEDO);
		start("bind", null);
		find(page(BindUserOtherMethod.class), "button_bind_account").performClick();
		BindUserOverseas page = page(BindUserOverseas.class);
		type(page, "edit_username", "existing_user");
		type(page, "edit_password", "secret1");
		find(page, "button_bind").performClick();
		JSONObject bind = new JSONObject(result().getString("BindResult"));
		assertEquals(2200, bind.getInt("code"));
		// Joining returns the existing account's uid, not the temp account's.
		assertEquals(target.uid, bind.getString("userid"));
	}

	@Test
	public void bindFacebookGivesTheTempAccountTheFacebookId() throws Exception {
		ServerStandIn.User user = tempUser();
		// The bind button handler is called directly on the activity start returns, and the next
		// started activity must be the Facebook one.
		start("bind", null).HandleFaceBookBindBtnClicked(null);
		startLaunched(LedoFacebookActivity.class);
		assertEquals(2300, new JSONObject(result().getString("BindResult")).getInt("code"));
		assertEquals("2", server.users.get(user.uid).type);
		assertNotNull(server.users.get(user.uid).thirdId);
		// The test expects the static bind flag to be cleared once the bind has finished.
		assertFalse(LedoFacebookActivity.mIsBind);
	}

	@Test
	public void bindGoogleGivesTheTempAccountTheGoogleType() throws Exception {
		ServerStandIn.User user = tempUser();
		start("bind", null).HandleGoogleBindBtnClicked(null);
		startLaunched(LedoGoogleSignActivity.class);
		assertEquals(2300, new JSONObject(result().getString("BindResult")).getInt("code"));
		assertEquals("3", server.users.get(user.uid).type);
	}

	@Test
	public void bindOfAnAccountThatIsNotTempSaysSoAndLogsOut() {
		// A stored Ledo account is not a temp one, so bind ends with a logout result and a toast
		// instead of a bind page.
		storeUser(server.newUser("bound_user", "pass123", ServerStandIn.LEDO));
		start("bind", null);
		assertTrue(result().getBoolean("logout"));
		assertEquals("This account is already bound.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindFailLoginRestoresTheTempAccount() {
		// The temp account is stored first and another user after it; bindFailLogin logs out,
		// makes the temp account the last user again and keeps both tokens, hence the count of 2.
		ServerStandIn.User temp = tempUser();
		storeUser(server.newUser("other_user", "pass123", ServerStandIn.LEDO));
		MainActivity main = start("bindFailLogin", null);
		assertTrue(result().getBoolean("logout"));
		DataManager.CreateInstance(main);
		assertEquals(temp.uid, DataManager.GetDataManager().GetLastUserid());
		assertEquals(2, DataManager.GetDataManager().GetTokens().size());
	}

	@Test
	public void googlePlayPayIsUnpaidUntilATestPaysIt() {
		// The first purchase goes unpaid and comes back as BillingClient.USER_CANCELED; after
		// setPaid marks gems_200, the second purchase comes back as "0".
		start("pay", extras("gameorder", "order-1", "ext", "x", "amount", "0.99", "purchaseId", "gems_100"));
		startLaunched(LedoGooglePlayPay.class);
		assertEquals(String.valueOf(BillingClient.USER_CANCELED), result().getString("PayResult"));

		BillingClient.setPaid("gems_200");
		LedoCore.isLogin_ = true;
		start("pay", extras("gameorder", "order-2", "purchaseId", "gems_200"));
		startLaunched(LedoGooglePlayPay.class);
		assertEquals("0", result().getString("PayResult"));
	}

	@Test
	public void bluePaySmsLineAndBankReturnBluePaysCode() {
		String[][] kinds = {{"blueSms", "sms"}, {"linePay", "line"}, {"BankCard", "bank"}};
		// Each kind pairs a command with the prefix BluePay records; the last recorded call must
		// start with that prefix, the order id, the price and the currency, e.g. "sms bp-sms 30
		// THB".
		for (String[] kind : kinds) {
			LedoCore.isLogin_ = true;
			start(kind[0], extras("gameorder", "bp-" + kind[1], "BluePayPrice", "30", "PurchaseName", "gems", "currency", "THB"));
			assertEquals(String.valueOf(BluePay.UNPAID), result().getString("PayResult"));
			String call = BluePay.getInstance().calls.get(BluePay.getInstance().calls.size() - 1);
			assertTrue(call, call.startsWith(kind[1] + " bp-" + kind[1] + " 30 THB"));
		}
		// setPaid makes the order bp-paid come back as BluePay.PAID through the BankCard command.
		BluePay.setPaid("bp-paid");
		LedoCore.isLogin_ = true;
		start("BankCard", extras("gameorder", "bp-paid", "BluePayPrice", "30", "currency", "THB"));
		assertEquals(String.valueOf(BluePay.PAID), result().getString("PayResult"));
	}

	/**
	 * Opens the cash card form for a state, checks that paying with no card number is refused by a
	 * toast, then pays with a number and expects a recorded cash card call naming the publisher,
	 * e.g. "cashcard card-THB gems truemoney 1234567890".
	 */
	private void cardPay(String state, Class<? extends BluePayThbCash> form, String publisher) {
		start("CardPay", extras("gameState", state, "gameorder", "card-" + state, "PurchaseName", "gems"));
		BluePayThbCash page = page(form);
		find(page, "button_pay").performClick();
		assertEquals("Enter the card number.", ShadowToast.getTextOfLatestToast());
		type(page, "edit_card", "1234567890");
		find(page, "button_pay").performClick();
		assertEquals(String.valueOf(BluePay.UNPAID), result().getString("PayResult"));
		assertTrue(BluePay.getInstance().calls.contains("cashcard card-" + state + " gems " + publisher + " 1234567890"));
	}

	@Test
	public void cardPayThbAndIdrTakeTheCardOfTheirPublisher() {
		// THB opens BluePayThbCash and pays through truemoney, IDR opens BluePayIdrCashCard and
		// pays through unipin; the form parameter's bound means BluePayIdrCashCard extends
		// BluePayThbCash.
		cardPay("THB", BluePayThbCash.class, "truemoney");
		LedoCore.isLogin_ = true;
		cardPay("IDR", BluePayIdrCashCard.class, "unipin");
	}

	@Test
	public void cardPayWithAnotherOrNoStateShowsNothing() {
		// A state with no form, here VND, and a missing state both leave the activity open with no
		// card page.
		MainActivity main = start("CardPay", extras("gameState", "VND"));
		assertNull(page(BluePayThbCash.class));
		assertFalse(main.isFinishing());
		// The first activity is torn down before the second command starts.
		controller.pause().stop().destroy();
		LedoCore.isLogin_ = true;
		main = start("CardPay", extras());
		assertNull(page(BluePayThbCash.class));
		assertFalse(main.isFinishing());
	}

	@Test
	public void facebookMessengerAndInviteSendTheLink() {
		// Each command reports its own flag; only the invite's link is checked, against the
		// MessageDialog shown last.
		start("facebookSendMessenger", extras("link", "https://icefire.test/share"));
		assertTrue(result().getBoolean("FbMessenger"));
		LedoCore.isLogin_ = true;
		start("facebookInviteFriends", extras("link", "https://icefire.test/invite"));
		assertTrue(result().getBoolean("FbInvite"));
		assertEquals("https://icefire.test/invite", MessageDialog.shown.get(MessageDialog.shown.size() - 1));
	}

	@Test
	public void bbsShowsTheForumUntilClosed() {
		start("bbs", null);
		FloatWindowBbsPage page = page(FloatWindowBbsPage.class);
		// The forum page loads the test server's bbs address, and closing it returns bbs as 1.
		assertEquals("http://127.0.0.1:18080/bbs", shadowOf((android.webkit.WebView) find(page, "bbs_webview")).getLastLoadedUrl());
		find(page, "bbs_close").performClick();
		assertEquals(1, result().getInt("bbs"));
	}

	@Test
	public void shareReturnsAtOnceAndTheAdvertisingIdLookupOutlivesTheScreen() {
		MainActivity main = start("share", null);
		assertTrue(result().getBoolean("share"));
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Exceptions thrown on any thread are collected here so the test can see whether the
		// advertising id lookup failed.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
		SharedPreferences ids = game.getSharedPreferences("advertising_id", 0);
		// Waits for the lookup started with share to store the id, clears it, calls SendGoogleId
		// again and waits until the id is back or a thread has failed; the test expects no
		// failure.
		waitFor(() -> ids.contains("id"));
		ids.edit().clear().commit();
		main.SendGoogleId();
		waitFor(() -> ids.contains("id") || !crashes.isEmpty());
		assertTrue(crashes.isEmpty());
	}

	@Test
	public void languageSwitchesTheSdksLocaleTextsAndReturnCodeMessages() {
		server.newUser("sprache", "richtig1", ServerStandIn.LEDO);
		// setLanguage is a static field, so the finally block sets it back to en for the tests
		// that follow.
		LedoCore.setLanguage = "de";
		try {
			MainActivity main = login(false, false);
			// With de the SDK's locale becomes Locale.GERMANY, and both the login button text and
			// the wrong password toast come out in German.
			assertEquals(Locale.GERMANY, main.getResources().getConfiguration().locale);
			main.HandleLedoLoginBtnClicked(null);
			LoginCommon page = page(LoginCommon.class);
			assertEquals("Anmelden", ((TextView) find(page, "button_login")).getText().toString());
			type(page, "edit_username", "sprache");
			type(page, "edit_password", "falsch1");
			find(page, "button_login").performClick();
			waitFor(() -> "Falsches Passwort.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			LedoCore.setLanguage = "en";
		}
	}

	/**
	 * Scans the requests the server logged, holding the list's lock, for one starting with prefix.
	 */
	private boolean requested(String prefix) {
		synchronized (server.requests) {
			for (String request : server.requests)
				if (request.startsWith(prefix))
					return true;
		}
		return false;
	}

	@Test
	public void loginRegistersPushTokensAndTheAdvertisingIdIsSent() {
		ServerStandIn.User user = server.newUser("push_user", "pass123", ServerStandIn.LEDO);
		storeUser(user);
		login(false, true);
		assertTrue(result().getBoolean("login"));
		// Login registers both a gcm and an fcm push token, the fcm one with a token beginning
		// "fcm-", and the advertising id is sent as well.
		waitFor(() -> requested("/ledo/push type=gcm") && requested("/ledo/push type=fcm"));
		assertTrue(requested("/ledo/push type=fcm&token=fcm-"));
		waitFor(() -> requested("/ledo/googleid"));
	}
}
