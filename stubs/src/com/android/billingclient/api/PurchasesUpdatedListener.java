/*
 * Stand-in for Google Play billing: the outcome of a purchase.
 */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(int responseCode, String sku);
}
