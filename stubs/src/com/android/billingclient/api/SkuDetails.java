/*
 * Stand-in for Google Play billing: one product of the catalogue.
 */
package com.android.billingclient.api;

public class SkuDetails {
	public final String sku;
	public final String price;
	public final long priceAmountMicros;
	public final String priceCurrencyCode;

	SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
		this.sku = sku;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
	}
}
