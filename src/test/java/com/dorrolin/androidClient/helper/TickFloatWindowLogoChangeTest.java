/*
 * Checks that the countdown which changes the floating window's logo sets no background while it
 * runs. When its time is up, it sets the half logo of the side it was given.
 */
package com.dorrolin.androidClient.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.melmemex.icefire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TickFloatWindowLogoChangeTest {
	private int logoAfterCountdown(boolean left) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		// A 3000 ms countdown that ticks every 1000 ms. After the first second there is still no
		// background, and idling 3000 ms more passes its end at 4000 ms in total.
		new TickFloatWindowLogoChange(3000, 1000, view, activity, left).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(view.getBackground());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheHalfLogoOfItsSideWhenTheCountdownEnds() {
		// true selects the left half and false the right half.
		assertEquals(R.drawable.float_window_alpha_logo_halfofleft, logoAfterCountdown(true));
		assertEquals(R.drawable.float_window_alpha_logo_halfofright, logoAfterCountdown(false));
	}
}
