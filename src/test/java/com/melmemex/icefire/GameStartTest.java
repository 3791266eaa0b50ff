/*
 * Checks GameApp's start-up and input path. The native library is marked loaded, the engine is
 * initialised with the assets paths and the 1280x720 surface on the sixth drawn frame, and it
 * ticks once per frame from then on. Touch, key, text and joystick input reach the engine as
 * recorded calls. The base setup has already drawn six frames before each test runs.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import host.Engine;

public class GameStartTest extends GameTestBase {
	/**
	 * Counts exact matches, unlike Engine.called, which matches by prefix. It holds the list's
	 * lock while streaming, because iterating a synchronized list is not locked by itself.
	 */
	private static long count(String call) {
		synchronized (Engine.calls) {
			return Engine.calls.stream().filter(call::equals).count();
		}
	}

	@Test
	public void theEngineStartsOnTheSixthFrameAndTicksEveryFrame() throws Exception {
		Field loaded = GameJNILib.class.getDeclaredField("libLoaded");
		loaded.setAccessible(true);
		assertTrue(loaded.getBoolean(null));
		assertTrue(Engine.called("setAssetsPath " + GameApp.getAssetsOutDir() + " " + GameApp.getApkAssetsOutDir()));
		assertTrue(Engine.called("initGame 1280 720"));
		assertTrue(Engine.called("SetPhoneinformation "));
		// Setup drew six frames and the engine started on the last of them, so there is 1 tick.
		// Two more frames make 3, and initGame stays at a single call.
		assertEquals(1, count("tick"));
		frames(2);
		assertEquals(3, count("tick"));
		assertEquals(1, count("initGame 1280 720"));

		// A new renderer keeps old.pcm through five frames. On the sixth it removes the file and
		// writes the "open" marker.
		LordRender render = new LordRender(app);
		File stale = new File(LordRender.getStoragePath(), "old.pcm");
		stale.createNewFile();
		for (int i = 0; i < 5; i++)
			render.onDrawFrame(null);
		assertTrue(stale.exists());
		render.onDrawFrame(null);
		assertFalse(stale.exists());
		assertTrue(new File(LordRender.getStoragePath(), "open").exists());
	}

	@Test
	public void inputReachesTheEngineOnlyAfterInit() {
		GameGLSurfaceView view = (GameGLSurfaceView) GameApp.mView;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 15, 25, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 15, 25, 0));
		// KEYCODE_A is 29. Back goes to the engine as pushPhoneBackBtn and does not finish the
		// activity, which is checked next.
		for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DEL}) {
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertFalse(app.isFinishing());
		view.onCreateInputConnection(new EditorInfo()).commitText("hi", 1);
		MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] axes = {new MotionEvent.PointerCoords()};
		axes[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
		view.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, pointer, axes, 0, 0, 1, 1,
				0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		// Runs the main looper so that queued input reaches the engine before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Engine.called("touchBegin 1 10 20 1"));
		assertTrue(Engine.called("touchMove 1 15 25 1"));
		assertTrue(Engine.called("touchEnd 1 15 25 1"));
		assertTrue(Engine.called("nativeKeyDown 29"));
		assertTrue(Engine.called("nativeKeyUp 29"));
		assertTrue(Engine.called("pushPhoneBackBtn"));
		assertTrue(Engine.called("nativeDeleteBackward"));
		assertTrue(Engine.called("nativeInsertText hi"));
		// The joystick's X axis (0.5) and right trigger (1) land first and last among the six
		// values sent.
		assertTrue(Engine.called("nativehandleMotionController 0.5 0.0 0.0 0.0 0.0 1.0"));

		int before = Engine.calls.size();
		// A renderer that has not started the engine drops the touch, so no call is added.
		new LordRender(app).handleActionDown(0, 1, 2, 1);
		assertEquals(before, Engine.calls.size());
	}
}
