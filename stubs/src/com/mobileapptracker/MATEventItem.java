/*
 * Stand-in for the MobileAppTracker (MAT) attribution SDK: one item of an event.
 */
package com.mobileapptracker;

public class MATEventItem {
	public String itemname;
	public double unitPrice;
	public int quantity;

	public MATEventItem(String itemname) {
		this.itemname = itemname;
	}
}
