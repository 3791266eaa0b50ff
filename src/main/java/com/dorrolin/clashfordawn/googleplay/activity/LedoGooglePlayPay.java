package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;

/**
 * Buys the product "purchaseId" with Google Play and returns "0" when paid, else billing's
 * response code.
 */
public class LedoGooglePlayPay extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String order = getIntent().getStringExtra("gameorder");
		new BillingClient(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, String sku) {
				LedoSdkLog.i("LedoGooglePlayPay", "order " + order + " " + sku + " -> " + responseCode, true, true);
				MainActivity.GetMainActivity().ReturnPayResultToGameApp(
						responseCode == BillingClient.OK ? "0" : String.valueOf(responseCode));
				finish();
			}
		}).launchBillingFlow(this, getIntent().getStringExtra("purchaseId"));
	}
}
