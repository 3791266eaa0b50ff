/*
 * Formats dates as text, using the device's default time zone and locale.
 */
package com.dorrolin.androidClient.loggather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetDate {
	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Today moved by the given days, e.g. -6 for six days ago. */
	public static String getDateBeforeOrAfterDays(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar carries into the month and the year. For example, adding -6 on the 3rd gives a
		// day in the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
