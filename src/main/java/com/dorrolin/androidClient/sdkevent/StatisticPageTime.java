package com.dorrolin.androidClient.sdkevent;

import com.dorrolin.androidClient.helper.LedoSdkLog;

/**
 * Times the SDK page on show: statisticTime(name) starts a page, ending any running one, and
 * statisticTime(null) ends it, recording the page with its whole seconds.
 */
public class StatisticPageTime {
	private static final StatisticPageTime instance_ = new StatisticPageTime();
	private String page_;
	private long start_;

	public static StatisticPageTime getStatisticPageTime() {
		return instance_;
	}

	public void statisticTime(String page) {
		if (page_ != null) {
			long seconds = (System.currentTimeMillis() - start_) / 1000;
			LedoSdkLog.i("StatisticPageTime", page_ + " " + seconds + "s", true, true);
			RecordEventUtil.ledoSdkRecordEvent(page_ + "_" + seconds, true);
		}
		page_ = page;
		start_ = System.currentTimeMillis();
	}
}
