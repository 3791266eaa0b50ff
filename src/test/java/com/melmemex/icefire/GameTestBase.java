package com.melmemex.icefire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import host.Device;
import host.Engine;
import host.ShadowGLSurfaceView;

/**
 * Starts GameApp with the engine, GPU and server stand-ins, its window in touch mode as on a phone,
 * and draws frames until the engine is up, as the device would.
 */
public abstract class GameTestBase extends SdkTestBase {
	protected ActivityController<GameApp> gameApp;
	protected GameApp app;

	@Before
	public void startGameApp() throws Exception {
		Device.prepare();
		Engine.calls.clear();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		gameApp = Robolectric.buildActivity(GameApp.class).setup();
		app = gameApp.get();
		ShadowGLSurfaceView.surface(GameApp.mView, 1280, 720);
		frames(6);
	}

	@After
	public void stopGameApp() {
		if (!app.isDestroyed())
			gameApp.pause().stop().destroy();
	}

	protected static void frames(int count) {
		ShadowGLSurfaceView.frames(GameApp.mView, count);
	}

	/** Runs the main looper (the UI and GL threads here) until the engine got that call. */
	protected static void waitForEngine(String call) {
		waitFor(() -> Engine.called(call));
	}

	/** The SDK screen the game opened. */
	protected MainActivity sdk() {
		shadowOf(Looper.getMainLooper()).idle();
		return started(app);
	}
}
