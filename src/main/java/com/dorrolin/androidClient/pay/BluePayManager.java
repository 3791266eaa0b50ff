/*
 * Wraps four BluePay payment calls that share one callback, which logs the transaction id and code
 * and passes the code as text to MainActivity. GetInstance makes the instance on first use and
 * does not keep the activity; each pay call takes the activity BluePay works in.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.os.Bundle;

import com.bluepay.pay.BluePay;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;

/**
 * Pays a game order with BluePay (SMS, LINE Pay, bank or cash card) and returns BluePay's code
 * to the game. The game order is BluePay's transaction id.
 */
public class BluePayManager {
	private static final String TAG = "BluePayManager";
	private static BluePayManager instance_ = null;

	/**
	 * One callback serves all methods, so the game receives only the code, not which method paid.
	 */
	private final BluePay.PayCallback mCallback = new BluePay.PayCallback() {
		@Override
		public void onFinished(int code, String transactionId) {
			LedoSdkLog.i(TAG, "pay " + transactionId + " -> " + code, true, true);
			MainActivity.GetMainActivity().ReturnPayResultToGameApp(String.valueOf(code));
		}
	};

	public static BluePayManager GetInstance(Activity activity) {
		if (instance_ == null)
			instance_ = new BluePayManager();
		return instance_;
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	public void bluePaySms(Activity activity, String priceId, int smsId, String propsName, String ext, String gameOrder,
			String currency) {
		// gameOrder goes in as BluePay's transaction id, so the callback's transactionId is the
		// game's order.
		BluePay.getInstance().payBySMS(activity, gameOrder, currency, priceId, smsId, propsName, mCallback);
	}

	public void bluePayLinePay(Activity activity, String priceId, String propsName, String gameScheme, String ext,
			String gameOrder, String currency) {
		BluePay.getInstance().payByWallet(activity, gameOrder, currency, priceId, propsName, gameScheme, mCallback);
	}

	public void bluePayBankCard(Activity activity, String priceId, String propsName, String ext, String gameOrder,
			String currency) {
		BluePay.getInstance().payByBank(activity, gameOrder, currency, priceId, propsName, mCallback);
	}

	/** The order comes in the CardPay extras: gameorder and PurchaseName. */
	public void bluePayCashCard(Activity activity, String publisher, String cardNo, Bundle order) {
		// The cash card call takes no price or currency; a missing gameorder or PurchaseName key
		// reaches BluePay as null, and a null order throws before BluePay is called.
		BluePay.getInstance().payByCashcard(activity, order.getString("gameorder"), order.getString("PurchaseName"),
				publisher, cardNo, mCallback);
	}
}
