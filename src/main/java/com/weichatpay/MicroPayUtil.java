/*
 * Builds a WeChat app payment request from the order fields, signs it with MD5 over the fixed
 * fields plus the key, and hands it to the WeChat SDK. Each call creates the API object and
 * registers the app id again before sending.
 */
package com.weichatpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信支付
 *
 */
public class MicroPayUtil {

	// 应用AppID、商户号、API密钥（上线前填写）
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	/**
	 * Builds the pay request from the order and hands it to WeChat. The order number stands as
	 * the prepay id; body, total (yuan) and attach ride in extData. The sign is the upper-case MD5
	 * of the signed fields in key order with the API key.
	 */
	public void StartMicroPay(Context context, String body, String total, String orderNumber, String attach) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = orderNumber;
		req.packageValue = "Sign=WXPay";
		// A random UUID without its four hyphens leaves 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The timestamp is in seconds, not milliseconds: 12345678 ms gives "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = "body=" + body + "&total_fee=" + total + "&attach=" + attach;
		// The names are in ascending order and the key comes last. Any change of order or of a
		// signed field gives a different sign, and extData is not part of it.
		String str = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY;
		try {
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// %02X gives two upper-case digits per byte. Formatter treats a negative byte as
				// unsigned, so -1 becomes FF, and the 16-byte digest gives 32 characters.
				sign.append(String.format("%02X", b));
			}
			req.sign = sign.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.sendReq(req);
	}
}
