/*
 * Stand-in for Facebook's invite dialog (not to be had here): invites by app link, and
 * completes as the message dialog does.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class AppInviteDialog extends MessageDialog<String> {
	public AppInviteDialog(Activity activity) {
		super(activity);
	}
}
