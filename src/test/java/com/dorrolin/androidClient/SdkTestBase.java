package com.dorrolin.androidClient;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.RegisterPhone;
import com.dorrolin.androidClient.manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.ServerStandIn;

/**
 * Starts MainActivity as LedoCore.StartSDK does, with the server stand-in running, and reads
 * the result Bundle that reaches onFinishSDKWork.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected ServerStandIn server;
	protected Activity game;
	protected RecordingCore core;
	protected ActivityController<MainActivity> controller;
	private Thread.UncaughtExceptionHandler previousHandler;

	protected static class RecordingCore extends LedoCore {
		final List<Bundle> results = new ArrayList<Bundle>();

		RecordingCore(Activity game) {
			super(game, "77");
		}

		@Override
		public void onFinishSDKWork(Bundle result) {
			results.add(result);
		}
	}

	@Before
	public void startGame() throws Exception {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		server = ServerStandIn.get();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		core = new RecordingCore(game);
		LedoCore.isLogin_ = true;
		DataManager.RemoveInstance();
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	protected MainActivity start(String command, Bundle extras) {
		assertTrue(core.StartSDK(command, extras));
		return started(game);
	}

	/** The SDK screen the activity started. */
	protected MainActivity started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	protected MainActivity login(boolean isFirstLogin, boolean isAutoLogin) {
		Bundle extras = new Bundle();
		extras.putBoolean("isFirstLogin", isFirstLogin);
		extras.putBoolean("isAutoLogin", isAutoLogin);
		return start("login", extras);
	}

	/** Runs the main looper until the condition holds, as network answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for MainActivity to finish and destroys it, which hands its result to the game. */
	protected void finishSdk() {
		waitFor(() -> controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	/** What reached the game when MainActivity finished. */
	protected Bundle result() {
		finishSdk();
		return core.results.get(core.results.size() - 1);
	}

	/** The page of that class now shown, or null. */
	protected <T extends Fragment> T page(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : controller.get().getFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		return null;
	}

	/** The view of that id in the page's layout. */
	protected static View find(Fragment page, String id) {
		return page.getView().findViewById(page.getResources().getIdentifier(id, "id", page.getActivity().getPackageName()));
	}

	protected static void type(Fragment page, String id, String text) {
		((EditText) find(page, id)).setText(text);
	}

	/** Stores an account as the SDK would after a login. */
	protected void storeUser(ServerStandIn.User user) {
		DataManager.CreateInstance(game);
		DataManager.GetDataManager().PutUserInfo(user.uid, user.token, user.username, user.type);
		DataManager.RemoveInstance();
	}

	/** From the SDK screen: the register page, the phone's code with its countdown running, and the registration. */
	protected void registerByPhone(MainActivity main, String phone) {
		main.HandleLedoLoginBtnClicked(null);
		find(page(LoginCommon.class), "button_register").performClick();
		RegisterPhone page = page(RegisterPhone.class);
		type(page, "edit_phone", phone);
		find(page, "button_get_code").performClick();
		Button getCode = (Button) find(page, "button_get_code");
		waitFor(() -> !getCode.isEnabled());
		assertTrue(getCode.getText().toString().matches("\\d+S"));
		type(page, "edit_code", server.codes.get(phone));
		type(page, "edit_password", "secret1");
		find(page, "button_register").performClick();
	}
}
