/*
 * Stand-in for Google Play billing (not to be had here). Every purchase answers USER_CANCELED
 * (unpaid), unless a test has called setPaid for that product. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	private static final Set<String> paid = new HashSet<String>();
	private final PurchasesUpdatedListener listener;

	public BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests only: the next purchases of this product are paid. */
	public static void setPaid(String sku) {
		paid.add(sku);
	}

	public void launchBillingFlow(Activity activity, final String sku) {
		final int code = paid.contains(sku) ? OK : USER_CANCELED;
		Log.i("BillingClient", "launchBillingFlow " + sku + " -> " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(code, sku);
			}
		});
	}
}
