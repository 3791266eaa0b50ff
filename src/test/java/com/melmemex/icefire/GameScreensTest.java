/*
 * Checks the game's own screens and system hooks. These are the camera and gallery flow that crops
 * a picture and hands its path to the engine, the web page activity with its buttons, local
 * notifications set as alarms, the resource-error dialog, and language variants of resource ids.
 * Activities are started through GameApp or static setters and built from the next started intent.
 * Results of child activities are fed back through ShadowActivity.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

public class GameScreensTest extends GameTestBase {
	private CameraActivity camera(int select) {
		// The select property set before showCamera decides whether the camera takes a picture or
		// picks a stored photo.
		CameraActivity.setSelectProperty(select);
		GameApp.showCamera();
		return Robolectric.buildActivity(CameraActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/**
	 * Answers the camera's request, then the crop's, and opens the gallery it hands the picture
	 * to. Returns the request.
	 */
	private Intent answer(CameraActivity camera, String action, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// Answers the capture or pick request. The camera then asks for a crop, and after that it
		// starts ActivityGallery with the picture's uri, which reports the path to the engine.
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, data);
		ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		Intent gallery = shadowOf(camera).getNextStartedActivity();
		Robolectric.buildActivity(ActivityGallery.class, gallery).setup();
		waitForEngine("OnTakePhotoFinish " + gallery.getData().getPath());
		return request.intent;
	}

	@Test
	public void aPictureOrAPhotoIsCroppedAndHandedToTheEngine() throws Exception {
		camera(CameraActivity.TAKEPICTURE);
		// Without the storage permission, the camera only shows a message toast.
		assertEquals("message 1032110", ShadowToast.getTextOfLatestToast());

		shadowOf(app.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		File photo = new File(app.getCacheDir(), "photo.png");
		photo.createNewFile();
		// A folder that can't be made: its link leads under a file
		Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp").toPath();
		// The link points below a plain file, so the folder can't be created and the camera
		// finishes with a failure toast.
		Files.createSymbolicLink(folder, new File(photo, "MyCameraApp").toPath());
		assertTrue(camera(CameraActivity.TAKEPICTURE).isFinishing());
		assertEquals("Image capture failed!", ShadowToast.getTextOfLatestToast());
		Files.delete(folder);
		// Once the link is removed, the capture request carries an output uri from the app's file
		// provider under camera/IMG_.
		Intent capture = answer(camera(CameraActivity.TAKEPICTURE), MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
		assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()
				.startsWith("content://com.melmemex.icefire.fileprovider/camera/IMG_"));
		answer(camera(CameraActivity.TAKEPHOTO), Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void theWebPageLoadsNavigatesAndCloses() {
		// With load type get the server receives GET /bbs. With load, the WebView's last loaded
		// URL is the preset one.
		LedowebviewActivity.setLoadType("get");
		LedowebviewActivity.setPreLoadUrl("http://127.0.0.1:18080/bbs");
		GameApp.showLedoWebView();
		Robolectric.buildActivity(LedowebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		waitFor(() -> server.requests.contains("GET /bbs"));

		LedowebviewActivity.setLoadType("load");
		GameApp.showLedoWebView();
		LedowebviewActivity web = Robolectric.buildActivity(LedowebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		WebView view = web.findViewById(R.id.ledowebView);
		assertEquals("http://127.0.0.1:18080/bbs", shadowOf(view).getLastLoadedUrl());
		assertTrue(shadowOf(view).getWebViewClient() instanceof LedoWebViewClient);
		// On a page with no history, back and forward only show a toast.
		web.findViewById(R.id.ledowebviewBack).performClick();
		assertEquals("This is the first page.", ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.ledowebviewForward).performClick();
		assertEquals("This is the last page.", ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.ledowebviewReload).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		web.findViewById(R.id.ledowebviewfinish).performClick();
		assertTrue(web.isFinishing());
	}

	private static int hour(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Returns the time of day as hhmm; for example, 13:30 gives 1330.
		return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
	}

	@Test
	public void localNotificationsAreSetRemovedAndShown() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		LocalNotificationManager.removeAllAlarm();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		int y = tomorrow.get(Calendar.YEAR), m = tomorrow.get(Calendar.MONTH) + 1, d = tomorrow.get(Calendar.DAY_OF_MONTH);
		// Months are passed 1-based, hence the +1. Tags 7 and 8 are set for tomorrow, while the
		// one dated 2000 is not scheduled, leaving two alarms.
		LocalNotificationManager.RegistTuiSong(y, m, d, 12, 30, 0, 0, 7, "come back");
		LocalNotificationManager.RegistTuiSong(y, m, d, 13, 30, 0, 0, 8, "come again");
		LocalNotificationManager.RegistTuiSong(2000, 1, 1, 0, 0, 0, 0, 7, "past");
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Deleting tag 7 removes the 12:30 alarm and leaves the 13:30 one.
		LocalNotificationManager.delTuiByTag(7);
		List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(1330, hour(left.get(0).triggerAtTime));

		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Sets a window starting two hours ahead, wrapped at 24. Exactly one alarm must then fall
		// at ten past its first hour.
		int begin = (now + 2) % 24;
		LocalNotificationManager.TuiAfterMinute(1, 10, begin, begin + 1, "energy full");
		// (now + 23) % 24 is the hour before now; for example, now 9 gives 8. That time has
		// already passed today, so the alarm must lie in the future.
		LocalNotificationManager.TuiAfterMinuteAt(2, 0, (now + 23) % 24, 15, "daily gift");
		long inWindow = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (hour(alarm.triggerAtTime) == begin * 100 + 10)
				inWindow++;
		assertEquals(1, inWindow);
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> hour(alarm.triggerAtTime) == (now + 23) % 24 * 100 + 15
				&& alarm.triggerAtTime > System.currentTimeMillis()));

		// Fires the saved intent of the 13:30 alarm by hand, and the receiver posts a notification
		// with its text.
		Intent fired = shadowOf(left.get(0).operation).getSavedIntent();
		new LocalNotificationBroadcastReceiver().onReceive(app, fired);
		NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
		assertEquals("come again", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
		LocalNotificationManager.removeAllAlarm();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void aResourceLoadErrorSaysSo() {
		// waitFor runs the main looper until the dialog exists.
		GameResLoadErrorHandle.showMessageBox();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals(app.getString(R.string.strinfo_res_error),
				shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void resourceIdsPreferTheLanguageVariant() {
		String language = GameApp.m_language;
		try {
			// For de a name ending in _de exists and is returned. For fr none exists, so the plain
			// id is used, and an unknown name gives 0.
			GameApp.m_language = "de";
			assertEquals(R.string.strinfo_res_error_de, app.getUpdateResourceId("R.string.strinfo_res_error"));
			GameApp.m_language = "fr";
			assertEquals(R.string.strinfo_res_error, app.getUpdateResourceId("R.string.strinfo_res_error"));
			assertEquals(0, app.getUpdateResourceId("R.string.no_such_name"));
		} finally {
			GameApp.m_language = language;
		}
	}
}
