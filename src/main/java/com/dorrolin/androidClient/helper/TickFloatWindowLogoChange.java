/*
 * Timer that does nothing per tick and, when it finishes, sets a half logo background on the float
 * window image. The constructor flag chooses the left or right drawable.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.ImageView;

public class TickFloatWindowLogoChange extends CountDownTimer
{
	/**
	 * All three fields are static, so creating a new instance retargets any timer that is still
	 * running.
	 */
	public static ImageView view;
	private static Activity activit;
	private static boolean left;

	public TickFloatWindowLogoChange(long millisInFuture, long countDownInterval, ImageView myview, Activity myactivit, boolean isleft)
	{
		super(millisInFuture, countDownInterval);
		view = myview;
		activit = myactivit;
		left = isleft;
	}

	@Override
	public void onFinish()
	{
		// Errors from the resource lookup or the view are swallowed, leaving the background
		// unchanged.
		try
		{
			if (left)
			{
				view.setBackgroundResource(activit.getResources().getIdentifier("float_window_alpha_logo_halfofleft", "drawable", activit.getPackageName()));
			} else
			{
				view.setBackgroundResource(activit.getResources().getIdentifier("float_window_alpha_logo_halfofright", "drawable", activit.getPackageName()));
			}

		} catch (Exception e)
		{
		}

	}

	@Override
	public void onTick(long millisUntilFinished)
	{

	}
}
