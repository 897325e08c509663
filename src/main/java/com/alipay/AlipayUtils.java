/*
 * Builds an Alipay order string from the caller's order fields plus the fixed partner and seller,
 * and hands it to the Alipay SDK's PayTask on a background thread. The raw result string is posted
 * back to the caller's handler, where PayResult can pull out its status.
 */
package com.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 *
 */
public class AlipayUtils {

	// 商户PID、收款账号（上线前填写）
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private Handler handler;

	/**
	 * The handler's looper decides which thread reads the result, so a handler made on the main
	 * thread lets the reply touch views.
	 */
	public AlipayUtils(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * PayTask.pay blocks until Alipay answers, so it runs on its own thread. Its result string
	 * reaches the handler as message 1.
	 */
	public void pay(String subject, String body, String price, String orderNumber, String notifyUrl, String returnUrl) {
		// Each value is wrapped in double quotes and joined with &, e.g. orderNumber A1 gives
		// out_trade_no="A1".
		final String orderInfo = "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNumber + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&return_url=\"" + returnUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
