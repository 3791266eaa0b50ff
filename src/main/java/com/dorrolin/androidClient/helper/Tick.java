/*
 * Countdown that drives one resend button: each tick disables it and shows the whole seconds left,
 * and finishing re-enables it with the resend label.
 */
package com.dorrolin.androidClient.helper;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dorrolin.androidClient.MainActivity;

public class Tick extends CountDownTimer
{
	/**
	 * Static, so the most recently constructed Tick's button is the one every running instance
	 * updates.
	 */
	public static Button button;

	public Tick(long millisInFuture, long countDownInterval, Button mbutton)
	{
		super(millisInFuture, countDownInterval);
		button = mbutton;
	}

	@Override
	public void onFinish()
	{
		// Resolves the label by resource name at runtime through MainActivity's package.
		String reSend = MainActivity.GetMainActivity().getResources()
				.getString(MainActivity.GetMainActivity().getResources().getIdentifier("retrieve_password_verifycode_resend", "string", MainActivity.GetMainActivity().getPackageName()));
		button.setText(reSend);
		button.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		button.setEnabled(false);
		// Integer division truncates, so 59,500 ms left shows "59S".
		button.setText(millisUntilFinished / 1000 + "S");
	}
}
