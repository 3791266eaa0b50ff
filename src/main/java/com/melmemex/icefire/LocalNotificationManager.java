/*
 * Schedules local notifications as AlarmManager broadcasts to LocalNotificationBroadcastReceiver,
 * keyed by an int id used both as the PendingIntent request code and as the suffix of the intent
 * action. Dated alarms take sequential ids from MaxDandianNotifyNum upward, while relative ones
 * use caller ids kept in dandianNotify. Cancelling rebuilds the same action and request code so
 * the cancel matches the scheduled PendingIntent. InitTuiSong must run first; otherwise the alarm
 * calls fail inside their try blocks and only print a stack trace.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LocalNotificationManager {
	static Activity activity;
	static int MaxDandianNotifyNum = 1000;
	/**
	 * Next sequential id; removeNoramlAlarm resets it to MaxDandianNotifyNum.
	 */
	static int notifyNum = MaxDandianNotifyNum;
	static String suffix = "ahlm";
	static ArrayList<Integer> dandianNotify = new ArrayList<Integer>();
	/** The tag each alarm was set with, by id, for removeAlarmByTag. */
	static HashMap<Integer, Integer> alarmTags = new HashMap<Integer, Integer>();

	public static void InitTuiSong() {
		activity = GameApp.getApp();
	}

	public static void RegistTuiSong(int y, int m, int d, int h, int minite,
			int s, int delta, int tag,  String msg) {
		// m is 1-based and converted to Calendar's 0-based month; a time already past is dropped
		// without using an id.
		long alertTime = getAlertTime(y, m - 1, d, h, minite, s);
		if (alertTime - System.currentTimeMillis() > 0) {
			setAlarm(alertTime, notifyNum++, msg, tag);
			Log.i("**********", "y:" + y + " m:" + m + " d" + d + " h" + h
					+ " Min" + minite + " s" + s + " msg:" + msg);
		} 
	}

	// Fires after the given minutes, pushed forward into the hBengin..hEnd hour window
	public static void TuiAfterMinute(int id, int after, int hBengin,
			int hEnd, String msg) {
		// A window such as 22..8 that crosses midnight is rejected, as is an empty one.
		if(dandianNotify.size() >= MaxDandianNotifyNum|| hBengin >= hEnd)
			return;
		Calendar cal = Calendar.getInstance();
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMinute = cal.get(Calendar.MINUTE);
		long alertTime = cal.getTimeInMillis();
		long addedinterval = 0;
		// Pushes the start to hBengin:00. At 06:30 with hBengin 9 the shift is 33*60 - (30*60+30)
		// = 150 minutes. At 23:15 with window 9..22 it is 60 - 15 + 540 = 585 minutes, reaching
		// 09:00 next day. Inside the window, hEnd included, there is no shift; after is then added
		// on top.
		if (curHour < hBengin)
			addedinterval = (hBengin + 24) * 60 - ((curHour + 24) * 60 + curMinute);
		else if (curHour > hEnd)
			addedinterval = (24 - curHour) * 60 - curMinute + hBengin * 60;
		alertTime += (after + addedinterval) * 60 * 1000;
		// Re-using an id cancels its old alarm instead of adding a second list entry.
		if (dandianNotify.contains(id))
			removeAlarm(id);
		else
			dandianNotify.add(id);
		setAlarm(alertTime, id, msg, 0);
	}

	public static void TuiAfterMinuteAt(int id, int after, int atHour,
			int atMinute, String msg) {
		if (dandianNotify.size() >= MaxDandianNotifyNum)
			return;
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, atHour);
		cal.set(Calendar.MINUTE, atMinute);

		// If that time has already passed today it moves to tomorrow; seconds and milliseconds
		// keep the current values.
		if (cal.getTimeInMillis() < now.getTimeInMillis())
			cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
		if (dandianNotify.contains(id))
			removeAlarm(id);
		else
			dandianNotify.add(id);
		setAlarm(cal.getTimeInMillis(), id, msg, 0);
	}

	public static long getAlertTime(int y, int m, int d, int h, int minite,
			int s) {
		Calendar cal = Calendar.getInstance();
		cal.set(y,m,d,h,minite,s);
		return  cal.getTimeInMillis();
	}

	/**
	 * FLAG_UPDATE_CURRENT with the same id and action reuses one PendingIntent, so setting an id
	 * again replaces its alarm; the tag is recorded only if scheduling did not throw.
	 */
	public static void setAlarm(long time, int alarmid, String msg, int tag) {
		try {
			AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
			intent.putExtra("classname", activity.getClass().getCanonicalName());
			intent.putExtra("content", msg);
			intent.putExtra("appname", activity.getString(R.string.app_name));
			intent.putExtra("iconid", GameApp.getApp().getUpdateResourceId("R.drawable.pushicon"));
			intent.putExtra("index", alarmid); 
			intent.putExtra("tag", tag); 
			intent.setAction(suffix + alarmid);
			int requestCode = alarmid;
			PendingIntent pendIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Log.i("ahlm", "time: "+String.valueOf(time));
			alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendIntent);
			alarmTags.put(alarmid, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeAlarm(int index) {
		try {
			AlarmManager alarmMgr = (AlarmManager) activity
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(activity.getApplicationContext(),
					LocalNotificationBroadcastReceiver.class);
			intent.setAction(suffix + index);
			PendingIntent pendIntent = PendingIntent.getBroadcast(activity
					.getApplicationContext(), index, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels ids MaxDandianNotifyNum through notifyNum - 1, e.g. 1000..1002 after three dated
	 * alarms, then resets the counter so those ids are handed out again.
	 */
	public static void removeNoramlAlarm() {
		if (notifyNum <= MaxDandianNotifyNum)
			return;
		for (int i = MaxDandianNotifyNum; i < notifyNum; i++) {
			removeAlarm(i);
		}
		notifyNum = MaxDandianNotifyNum;
	}

	public static void removeDandianAlarm() {
		for (Integer id : dandianNotify) {
			removeAlarm(id);
		}
		dandianNotify.clear();
	}

	public static void removeAllAlarm() {
		removeNoramlAlarm();
		removeDandianAlarm();
	}
	/**
	 * Cancels only when the tag stored by setAlarm for this id equals tag; ids with no stored tag
	 * are skipped, and the stored entry is kept.
	 */
	public static void removeAlarmByTag(int index,int tag) {
		try {
			AlarmManager alarmMgr = (AlarmManager) activity
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(activity.getApplicationContext(),
					LocalNotificationBroadcastReceiver.class);
			intent.setAction(suffix + index);
			Integer tempTag = alarmTags.get(index);
			if(tempTag != null && tempTag==tag)
			{
				PendingIntent pendIntent = PendingIntent.getBroadcast(activity
						.getApplicationContext(), index, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.cancel(pendIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delTuiByTag(int tag) {
		for (int i : dandianNotify) {
			removeAlarmByTag(i,tag);
		}
		if (notifyNum > MaxDandianNotifyNum)
			for (int i = MaxDandianNotifyNum; i < notifyNum; i++)
				removeAlarmByTag(i,tag);
	}
}
