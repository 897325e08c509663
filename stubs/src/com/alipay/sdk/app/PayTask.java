/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask); the payment service is not
 * here. An account is always found, so the app's own pay path runs, and pay() answers unpaid
 * (6001) unless a test sets another status with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		return true;
	}

	/** Answers as the SDK does; a paid order comes back in result. */
	public String pay(String orderInfo) {
		// Returns at once; the real call blocks until payment ends.
		String result = "9000".equals(resultStatus) ? orderInfo : "";
		return "resultStatus={" + resultStatus + "};memo={};result={" + result + "}";
	}
}
