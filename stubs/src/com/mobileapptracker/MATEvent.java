/*
 * Stand-in for the MobileAppTracker (MAT) attribution SDK: one event and what it carries.
 */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {
	public final String name;
	public List<MATEventItem> eventItems;
	public double revenue;
	public String currencyCode;
	public String advertiserRefId;

	public MATEvent(String name) {
		this.name = name;
	}

	public MATEvent withEventItems(List<MATEventItem> items) {
		eventItems = items;
		return this;
	}

	public MATEvent withRevenue(double value) {
		revenue = value;
		return this;
	}

	public MATEvent withCurrencyCode(String code) {
		currencyCode = code;
		return this;
	}

	public MATEvent withAdvertiserRefId(String refId) {
		advertiserRefId = refId;
		return this;
	}
}
