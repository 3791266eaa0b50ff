/*
 * Robolectric tests of the SDK's login flows through MainActivity against a local test server:
 * auto-login with a stored, a stale or an unreachable token, first-launch quick play and the
 * device's account list, the account list's select, delete and retry, Ledo login field checks and
 * the wrong password count, phone registration, and Facebook and Google logins. login is called
 * with the first-launch and auto-login flags the test names imply, and each test either reads the
 * SDK's result Bundle or waits for a page or dialog and drives it by clicks and typed text.
 */
package com.dorrolin.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.fragments.RegisterPhone;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGoogleSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import host.ServerStandIn;

public class SdkLoginTest extends SdkTestBase {
	/**
	 * The result must be a login carrying this user's own token and uid.
	 */
	private void assertLoggedIn(ServerStandIn.User user) {
		Bundle result = result();
		assertTrue(result.getBoolean("login"));
		assertEquals(user.token, result.getString("token"));
		assertEquals(user.uid, result.getString("userid"));
	}

	/**
	 * getLatestDialog gives null before any dialog is shown, so callers wait until it is non-null
	 * and showing.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void autoLoginWithAStoredTokenReturnsIt() {
		ServerStandIn.User user = server.newUser("auto_user", "pass123", ServerStandIn.LEDO);
		storeUser(user);
		login(false, true);
		assertLoggedIn(user);
	}

	@Test
	public void autoLoginWithAWrongTokenOpensTheLoginPageWithTheName() {
		ServerStandIn.User user = server.newUser("stale_user", "pass123", ServerStandIn.LEDO);
		// The device stores the user with a token the server doesn't hold, then the real token is
		// put back on the object, so auto-login is refused and the login page opens with the name
		// filled in.
		String token = user.token;
		user.token = "renewed";
		storeUser(user);
		user.token = token;
		login(false, true);
		waitFor(() -> page(LoginCommon.class) != null);
		assertEquals("stale_user", ((EditText) find(page(LoginCommon.class), "edit_username")).getText().toString());
		assertEquals("Please log in again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginWithoutTheServerSaysSoAndLogsOut() throws Exception {
		storeUser(server.newUser("offline_user", "pass123", ServerStandIn.LEDO));
		// With the server stopped auto-login ends in a logout and a network toast; the finally
		// block restarts the server for later tests.
		server.stop();
		try {
			login(false, true);
			assertTrue(result().getBoolean("logout"));
			assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
		} finally {
			server.start();
		}
	}

	@Test
	public void firstLaunchOffersQuickPlayForTheTempAccountWhichAReinstallStillFinds() {
		MainActivity main = login(true, false);
		waitFor(() -> page(LoginQuickly.class) != null);
		find(page(LoginQuickly.class), "button_quick_login").performClick();
		Bundle result = result();
		assertTrue(result.getBoolean("login"));
		ServerStandIn.User user = server.users.get(result.getString("userid"));
		assertEquals(ServerStandIn.TEMP, user.type);
		// DataManager is made only to read what quick play stored as the temp user id and the last
		// token, then removed.
		DataManager.CreateInstance(main);
		assertEquals(user.uid, DataManager.GetDataManager().GetTempUserid());
		assertEquals(user.token, DataManager.GetDataManager().GetLastToken());
		DataManager.RemoveInstance();

		// Deleting every shared preferences file stands for a reinstall; the next first launch
		// still lists the temp account by name.
		for (String preferences : new File(game.getDataDir(), "shared_prefs").list())
			game.deleteSharedPreferences(preferences.replace(".xml", ""));
		login(true, false);
		waitFor(() -> page(MainActivity.PlaceholderFragment.class) != null);
		assertEquals(user.username, page(MainActivity.PlaceholderFragment.class).mTextUserId.getText().toString());
	}

	@Test
	public void firstLaunchListsTheAccountsThisDeviceUsedBefore() {
		ServerStandIn.User user = server.newUser("old_user", "pass123", ServerStandIn.LEDO);
		TempAccountManager.CreateInstance(game);
		// The server links the MD5 of this device's temp account string to old_user, so the
		// first-launch list shows that account though nothing is stored on the device.
		String idfa = MD5.GetMD5Code(TempAccountManager.GetTempAccountManager().getTempAccount());
		server.devices.put(idfa, new LinkedHashSet<String>(Arrays.asList(user.uid)));
		login(true, false);
		waitFor(() -> page(MainActivity.PlaceholderFragment.class) != null);
		assertEquals("old_user", page(MainActivity.PlaceholderFragment.class).mTextUserId.getText().toString());
	}

	@Test
	public void accountListSelectsDeletesAndEntersWithRetryAfterANetworkError() throws Exception {
		ServerStandIn.User older = server.newUser("older_user", "pass123", ServerStandIn.LEDO);
		ServerStandIn.User last = server.newUser("last_user", "pass123", ServerStandIn.LEDO);
		storeUser(older);
		storeUser(last);
		MainActivity main = login(false, false);
		MainActivity.PlaceholderFragment list = page(MainActivity.PlaceholderFragment.class);
		// Of the two stored users the one stored later is shown.
		assertEquals("last_user", list.mTextUserId.getText().toString());

		list.mTextUserId.performClick();
		FrameLayout parent = new FrameLayout(main);
		// Row 1 is older_user, since last_user takes row 0.
		find(list.mOptionAdaptor.getView(1, null, parent), main, "option_name").performClick();
		waitFor(() -> list.mTextUserId.getText().toString().equals("older_user"));

		// Confirming the delete of row 1 leaves only last_user in the list and one stored token.
		find(list.mOptionAdaptor.getView(1, null, parent), main, "option_delete").performClick();
		waitFor(() -> dialog() != null && dialog().isShowing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.mUsers.equals(Arrays.asList("last_user")));
		DataManager.CreateInstance(main);
		assertEquals(1, DataManager.GetDataManager().GetTokens().size());

		server.stop();
		try {
			// Entering with the server stopped shows a network dialog; once the server is back its
			// positive button retries and logs last_user in.
			list.mLastLogin.performClick();
			waitFor(() -> dialog() != null && message(dialog()).equals("The network is not available."));
		} finally {
			server.start();
		}
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertLoggedIn(last);
	}

	/**
	 * Finds a view in a list row by its resource id name, looked up in the activity's package.
	 */
	private static android.view.View find(android.view.View row, MainActivity main, String id) {
		return row.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()));
	}

	@Test
	public void ledoLoginRefusesBadFieldsAndCountsWrongPasswords() {
		ServerStandIn.User user = server.newUser("ledo_user", "right12", ServerStandIn.LEDO);
		MainActivity main = login(false, false);
		main.HandleLedoLoginBtnClicked(null);
		LoginCommon page = page(LoginCommon.class);
		// A two-character name is refused by a toast, and the password 123456 sends nothing
		// either, as the unchanged request count shows.
		int sent = server.requests.size();
		type(page, "edit_username", "ab");
		find(page, "button_login").performClick();
		assertEquals("Enter a user name of 6 to 22 characters.", ShadowToast.getTextOfLatestToast());
		type(page, "edit_username", "ledo_user");
		type(page, "edit_password", "123456");
		find(page, "button_login").performClick();
		assertEquals(sent, server.requests.size());

		// Three wrong passwords in a row, each clearing the field, bring the several-times toast;
		// the right password still logs in after it.
		for (int i = 0; i < 3; i++) {
			type(page, "edit_password", "wrong12");
			find(page, "button_login").performClick();
			waitFor(() -> ((EditText) find(page, "edit_password")).getText().length() == 0);
		}
		assertEquals("Wrong password several times in a row.", ShadowToast.getTextOfLatestToast());
		type(page, "edit_password", "right12");
		find(page, "button_login").performClick();
		Bundle result = result();
		assertTrue(result.getBoolean("login"));
		assertEquals(user.uid, result.getString("userid"));
	}

	@Test
	public void registerByPhoneCountsDownForTheCodeAndLogsIn() {
		// Registering a new number logs in a user whose name is that number.
		registerByPhone(login(false, false), "13800000001");
		Bundle result = result();
		assertTrue(result.getBoolean("login"));
		assertEquals("13800000001", server.users.get(result.getString("userid")).username);
	}

	@Test
	public void registerAPhoneInUseAsksAndGoesBack() {
		// When the number already belongs to a user a dialog says so; its negative button closes
		// the phone page and returns to LoginCommon.
		server.newUser("13800000002", "secret1", ServerStandIn.LEDO);
		registerByPhone(login(false, false), "13800000002");
		waitFor(() -> dialog() != null && message(dialog()).equals("This phone is already registered."));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(page(RegisterPhone.class));
		assertNotNull(page(LoginCommon.class));
	}

	/**
	 * Checks that the next started activity is the given third-party sign-in, creates it with that
	 * intent and returns the SDK result it leads to.
	 */
	private Bundle thirdLogin(Class<? extends android.app.Activity> activity) {
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(activity, intent).setup();
		return result();
	}

	@Test
	public void facebookLoginLogsInTheFacebookAccount() {
		login(false, false).HandleFaceBookLoginBtnClicked(null);
		Bundle result = thirdLogin(LedoFacebookActivity.class);
		assertTrue(result.getBoolean("login"));
		// Facebook accounts come back with type "2" and Google ones with "3"; the Google sign-in
		// bind flag stays false after a login.
		assertEquals("2", server.users.get(result.getString("userid")).type);
	}

	@Test
	public void googleLoginLogsInTheGoogleAccount() {
		login(false, false).HandleGoogleLoginBtnClicked(null);
		Bundle result = thirdLogin(LedoGoogleSignActivity.class);
		assertTrue(result.getBoolean("login"));
		assertEquals("3", server.users.get(result.getString("userid")).type);
		assertFalse(LedoGoogleSignActivity.mIsBind);
	}
}
