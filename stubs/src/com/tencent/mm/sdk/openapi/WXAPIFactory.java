/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); WeChat is not
 * installed here, so the API level is 0 and every request is refused, unless a test sets another
 * level with setWXAppSupportAPI. Then a request goes to WeChat's app by an intent that carries
 * its fields.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static int supportAPI = 0;

	public static void setWXAppSupportAPI(int level) {
		supportAPI = level;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return supportAPI > 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				return supportAPI;
			}

			@Override
			public boolean sendReq(PayReq req) {
				// Unlike the real SDK, fields are never checked, so an empty PayReq is still sent.
				if (supportAPI == 0) {
					return false;
				}
				// ACTION_SEND and these extra names are this stub's own.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage("com.tencent.mm");
				intent.putExtra("appid", req.appId);
				intent.putExtra("partnerid", req.partnerId);
				intent.putExtra("prepayid", req.prepayId);
				intent.putExtra("noncestr", req.nonceStr);
				intent.putExtra("timestamp", req.timeStamp);
				intent.putExtra("packagevalue", req.packageValue);
				intent.putExtra("sign", req.sign);
				intent.putExtra("extdata", req.extData);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
