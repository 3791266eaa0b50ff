/*
 * Stand-in for Google Play billing (not to be had here). Every purchase answers USER_CANCELED
 * (unpaid), unless a test has called setPaid for that product. Product details come from the
 * stand-in's catalogue.txt. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	private static final Set<String> paid = new HashSet<String>();
	private final PurchasesUpdatedListener listener;

	/** listener: where purchases answer; null when only product details are asked for. */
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

	/** The details of the catalogue's products among the ids, in the ids' order. */
	public List<SkuDetails> querySkuDetails(List<String> skus) throws IOException {
		Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				BillingClient.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			String[] fields = line.split("\t");
			if (!line.startsWith("#") && fields.length == 4)
				catalogue.put(fields[0], new SkuDetails(fields[0], fields[1], Long.parseLong(fields[2]), fields[3]));
		}
		reader.close();
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : skus)
			if (catalogue.containsKey(sku))
				details.add(catalogue.get(sku));
		return details;
	}
}
