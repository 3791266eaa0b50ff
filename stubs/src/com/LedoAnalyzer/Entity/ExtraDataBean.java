/*
 * Stand-in for the maker's LedoAnalyzer event SDK (not served): extra fields sent with events.
 */
package com.LedoAnalyzer.Entity;

public class ExtraDataBean {
	private static final ExtraDataBean bean = new ExtraDataBean();
	/** The nation field, which the game fills with the device time zone. */
	public String nation;

	public static ExtraDataBean getExtraDataBean() {
		return bean;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
}
