package com.dorrolin.androidClient.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogInvoke {
	/** A message with two buttons; the left one is the negative button. */
	public static AlertDialog customDialog(Context context, String message, String left, String right,
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setNegativeButton(left, leftListener).setPositiveButton(right, rightListener).show();
	}
}
