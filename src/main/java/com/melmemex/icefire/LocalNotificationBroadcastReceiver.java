/*
 * Posts a notification when its alarm broadcast arrives, taking the title, text, icon, id and the
 * activity to open from the intent's extras.
 */
package com.melmemex.icefire;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a local notification when its alarm fires; tapping it opens the game.
 */
public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "local";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = intent.getStringExtra("appname");
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating one that already exists changes
		// nothing, so it is made again on each broadcast.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent().setComponent(new ComponentName(context, intent.getStringExtra("classname")));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// index is both the notification id and the pending intent's request code, so an alarm
		// reusing an index replaces the earlier notification and its intent.
		int index = intent.getIntExtra("index", 0);
		builder.setSmallIcon(intent.getIntExtra("iconid", 0)).setContentTitle(appName)
				.setContentText(intent.getStringExtra("content")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, index, open, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(index, builder.build());
	}
}
