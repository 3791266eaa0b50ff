/*
 * Stand-in for the BluePay payment service (not to be had here). It keeps and logs every
 * payment asked for and answers unpaid (603), unless a test has called setPaid for that
 * transaction (200). Answers come on the main thread.
 */
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluePay {
	public static final int PAID = 200;
	public static final int UNPAID = 603;
	private static final BluePay instance = new BluePay();
	private static final Set<String> paid = new HashSet<String>();
	/** Every payment asked for, as "method transaction details", oldest first. */
	public final List<String> calls = new ArrayList<String>();

	public interface PayCallback {
		void onFinished(int code, String transactionId);
	}

	public static BluePay getInstance() {
		return instance;
	}

	/** For tests only: this transaction is paid. */
	public static void setPaid(String transactionId) {
		paid.add(transactionId);
	}

	private void answer(String call, final String transactionId, final PayCallback callback) {
		calls.add(call);
		final int code = paid.contains(transactionId) ? PAID : UNPAID;
		Log.i("BluePay", call + " -> " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(code, transactionId);
			}
		});
	}

	public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
			String propsName, PayCallback callback) {
		answer("sms " + transactionId + " " + price + " " + currency + " " + smsId + " " + propsName, transactionId, callback);
	}

	public void payByWallet(Activity activity, String transactionId, String currency, String price, String propsName,
			String scheme, PayCallback callback) {
		answer("line " + transactionId + " " + price + " " + currency + " " + propsName + " " + scheme, transactionId, callback);
	}

	public void payByBank(Activity activity, String transactionId, String currency, String price, String propsName,
			PayCallback callback) {
		answer("bank " + transactionId + " " + price + " " + currency + " " + propsName, transactionId, callback);
	}

	public void payByCashcard(Activity activity, String transactionId, String propsName, String publisher,
			String cardNo, PayCallback callback) {
		answer("cashcard " + transactionId + " " + propsName + " " + publisher + " " + cardNo, transactionId, callback);
	}
}
