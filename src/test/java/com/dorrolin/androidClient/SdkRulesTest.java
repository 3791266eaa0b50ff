/*
 * Checks the SDK rules that sit below its screens. XmlManager turns return codes into messages,
 * toasts, cleared password fields, dialogs and page changes. DataManager orders its token pool,
 * LogRecord prunes and writes its daily log files, CrashDispose is installed as the default
 * uncaught-exception handler, and SystemInfoHelper builds its device fields. Most tests open an
 * empty SDK screen with idle() and then call the managers directly. They read the outcome from
 * Robolectric's shadows or from the log files on external storage.
 */
package com.dorrolin.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.dorrolin.androidClient.fragments.BindUserMail;
import com.dorrolin.androidClient.fragments.BindUserOverseas;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.GetDate;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.XmlManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ServerStandIn;

public class SdkRulesTest extends SdkTestBase {
	/** An SDK screen that stays open with nothing on it. */
	private MainActivity idle() {
		// start asserts that StartSDK returned true and builds the MainActivity from the intent it
		// launched.
		Bundle extras = new Bundle();
		extras.putString("gameState", "none");
		return start("CardPay", extras);
	}

	private void open(MainActivity main, android.app.Fragment page, String tag) {
		// The container view id is looked up by name at run time. The page goes on the back stack
		// so that later codes that pop the stack have something to remove.
		main.getFragmentManager().beginTransaction()
				.add(main.getResources().getIdentifier("container_main", "id", main.getPackageName()), page, tag)
				.addToBackStack(null).commit();
		// commit only queues the transaction; running it now makes the page and its views exist
		// before the test types into them.
		main.getFragmentManager().executePendingTransactions();
	}

	@Test
	public void returnCodesShowTheirMessageAndUnknownCodesStaySilent() {
		idle();
		XmlManager codes = XmlManager.GetXmlManager();
		// A known code returns its text, and an unknown one such as "42" returns an empty string
		// rather than null.
		assertEquals("Wrong password.", codes.getMessage("-1503"));
		assertEquals("", codes.getMessage("42"));
		// Both codes return true, but only "1500" shows a toast; after "1900" there is still no
		// toast at all.
		assertTrue(codes.handleResult("1900"));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(codes.handleResult("1500"));
		assertEquals("Logged in.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordCodesClearThePasswordOfTheirPage() {
		MainActivity main = idle();
		LoginCommon login = new LoginCommon();
		open(main, login, "LoginCommon");
		type(login, "edit_password", "wrong12");
		// For a wrong-password code, handleResult returns null instead of true and empties the
		// password field of the page that is open.
		assertNull(XmlManager.GetXmlManager().handleResult("-1503"));
		assertEquals("", ((EditText) find(login, "edit_password")).getText().toString());

		BindUserOverseas bind = new BindUserOverseas();
		open(main, bind, "BindUserOverseas");
		type(bind, "edit_password", "wrong12");
		// The bind page has its own code, -2705, with the same effect on its field.
		assertNull(XmlManager.GetXmlManager().handleResult("-2705"));
		assertEquals("", ((EditText) find(bind, "edit_password")).getText().toString());

		// -2201 pops the bind page. The pop is queued, so pending transactions are run before
		// page() looks for it.
		assertNull(XmlManager.GetXmlManager().handleResult("-2201"));
		main.getFragmentManager().executePendingTransactions();
		assertNull(page(BindUserOverseas.class));
	}

	@Test
	public void mailInUseAsksAndGoesBackFromTheMailPage() {
		MainActivity main = idle();
		open(main, new BindUserMail(), "BindUserMail");
		assertNull(XmlManager.GetXmlManager().handleResult("-2101"));
		// The mail-in-use code shows a dialog instead of a toast. Its negative button goes back,
		// which the test sees once the mail page is gone.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("This mail is already in use.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> page(BindUserMail.class) == null);
	}

	@Test
	public void tokenCodesOpenTheLoginPageOfTheirAccountKind() {
		// The stored account of the LEDO kind is what the token codes read to choose which login
		// page to open.
		ServerStandIn.User user = server.newUser("kind_user", "pass123", ServerStandIn.LEDO);
		storeUser(user);
		idle();
		// -1901 opens the quick-login page, and -1906 the placeholder page without the common
		// login. -1904 opens the common login with the stored user name already filled in.
		assertTrue(XmlManager.GetXmlManager().handleResult("-1901"));
		assertNotNull(page(LoginQuickly.class));
		assertTrue(XmlManager.GetXmlManager().handleResult("-1906"));
		assertNotNull(page(MainActivity.PlaceholderFragment.class));
		assertNull(page(LoginCommon.class));
		assertTrue(XmlManager.GetXmlManager().handleResult("-1904"));
		assertEquals("kind_user", ((EditText) find(page(LoginCommon.class), "edit_username")).getText().toString());
	}

	@Test
	public void tokenPoolKeepsTimeOrderOneEntryPerUserAndTheTempAccountApart() {
		// Creates the singleton over the game activity; the setup's RemoveInstance call leaves
		// none at the start of each test.
		DataManager.CreateInstance(game);
		DataManager data = DataManager.GetDataManager();
		assertTrue(data.IsTokenPoolEmpty());
		data.PutUserInfo("1", "t1", "one", "1");
		data.PutUserInfo("2", "t2", "two", "1");
		// Putting uid 1 again replaces its entry and moves it to the end. The pool therefore
		// iterates oldest first with one entry per uid: 2:t2, then 1:t1b.
		data.PutUserInfo("1", "t1b", "one", "1");
		List<String> order = new ArrayList<String>();
		for (DataManager.UserInfo user : data.GetTokens().values())
			order.add(user.userUID + ":" + user.userToken);
		assertEquals(Arrays.asList("2:t2", "1:t1b"), order);
		assertEquals("t1b", data.GetLastToken());

		// The temp account is kept apart: it does not become the last user, and clearing the last
		// user's info leaves its token in place.
		data.PutTempUserInfo("9", "t9", "guest", "0");
		assertEquals("9", data.GetTempUserid());
		assertEquals("1", data.GetLastUserid());
		data.ClearLastUserInfo();
		assertNull(data.GetLastToken());
		assertEquals("t9", data.GetTempToken());

		// Removing a key from the map that GetTokens returns leaves the pool at two entries; only
		// RemoveUser takes the entry out.
		String first = data.GetTokens().keySet().iterator().next();
		data.GetTokens().remove(first);
		assertEquals(2, data.GetTokens().size());
		data.RemoveUser(first);
		assertEquals(1, data.GetTokens().size());
	}

	@Test
	public void sdkLogKeepsSixDaysAndGetsTheDeviceOnFirstLogin() throws Exception {
		// Logs live in the app's data folder on external storage, as one LedoSDK file and one
		// Error file per date.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName() + "/LedoSDKLog");
		// The files dated exactly six days back are the oldest kept, and CreateFile deletes
		// anything older.
		String cutoff = GetDate.getDateBeforeOrAfterDays(-6);
		for (String name : new String[] {"LedoSDK2000-01-01.log", "Error2000-01-01.log", "LedoSDK" + cutoff + ".log", "Error" + cutoff + ".log"})
			new File(dir, name).createNewFile();
		LogRecord.GetLogRecord().CreateFile();
		assertFalse(new File(dir, "LedoSDK2000-01-01.log").exists());
		assertFalse(new File(dir, "Error2000-01-01.log").exists());
		assertTrue(new File(dir, "LedoSDK" + cutoff + ".log").exists());
		assertTrue(new File(dir, "Error" + cutoff + ".log").exists());

		Bundle extras = new Bundle();
		extras.putBoolean("isFirstLogin", true);
		// A first login started with "share" writes a line ending in LEDO and the system version
		// to today's log.
		start("share", extras);
		String log = new String(Files.readAllBytes(new File(dir, "LedoSDK" + GetDate.getTodayDate() + ".log").toPath()));
		assertTrue(log.contains(" LEDO " + SystemInfoHelper.getSystemVersion()));
	}

	@Test
	public void theCrashHandlerIsInstalledOnceAndErrorsGoToTheDaysErrorLog() throws Exception {
		// Removes any handler left by an earlier test, so the check below sees one installed by
		// this screen's start.
		CrashDispose.RemoveCrashDispose();
		idle();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashDispose);
		LogRecord.GetLogRecord().WriterErrorLog("boom");
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName() + "/LedoSDKLog");
		String errors = new String(Files.readAllBytes(new File(dir, "Error" + GetDate.getTodayDate() + ".log").toPath()));
		// Each error line ends with LEDO, the message and CRLF.
		assertTrue(errors.endsWith(" LEDO boom\r\n"));
		String log = new File(dir, "Error" + GetDate.getTodayDate() + ".log").getCanonicalPath();
		// Lists this process's open file descriptors. None may point at the error log, which means
		// the writer closes the file after each write.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(log, fd.getCanonicalPath());
	}

	@Test
	public void deviceFieldsFollowTheirRules() {
		idle();
		// The hardware id is 35 followed by 13 digits, 15 in all.
		assertTrue(SystemInfoHelper.getHardwareID().matches("35\\d{13}"));
		assertTrue(SystemInfoHelper.getDeviceTypeAndName().endsWith(android.os.Build.MODEL));
		// The idfa is the MD5 of the temp account, 32 characters long.
		assertEquals(com.dorrolin.androidClient.helper.MD5.GetMD5Code(
				com.dorrolin.androidClient.manager.TempAccountManager.GetTempAccountManager().getTempAccount()),
				SystemInfoHelper.makeDeviceIdfa());
		assertEquals(32, SystemInfoHelper.makeDeviceIdfa().length());
	}
}
