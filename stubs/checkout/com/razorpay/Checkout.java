/*
 * Stand-in for the Razorpay checkout SDK, which can't be had here. It takes no payment: open()
 * answers at once through the activity's onPaymentError(int, String), found by name as the real
 * SDK does. Only a test's own call to answerPaid() makes the next open() answer paid, through
 * onPaymentSuccess(String paymentId).
 */
package com.razorpay;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONObject;

public class Checkout {

	public static final int PAYMENT_CANCELED = 0;

	private static boolean answerPaid = false;

	private String publicKey;

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * For tests only: the next checkout answers paid.
	 */
	static synchronized void answerPaid() {
		answerPaid = true;
	}

	/**
	 * options is ignored here; the real SDK builds its checkout from them.
	 */
	public void open(Activity activity, JSONObject options) throws Exception {
		boolean paid;
		synchronized (Checkout.class) {
			paid = answerPaid;
			answerPaid = false;
		}
		if (paid) {
			Method success = activity.getClass().getMethod("onPaymentSuccess", String.class);
			success.invoke(activity, "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
		} else {
			Method error = activity.getClass().getMethod("onPaymentError", int.class, String.class);
			error.invoke(activity, PAYMENT_CANCELED, "Payment not completed: this checkout takes no payment");
		}
	}
}
