/*
 * Shows short toasts. toast skips null or empty messages through StringUtil, and toastFailure
 * shows a fixed network-failure message.
 */
package com.welvetec;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 加载失败，请检查您的网络
	 * @param ctx activity or Context
	 */
	public static void toastFailure(Context ctx) {
		toast(ctx, "加载失败，请检查您的网络?");
	}
	
	public static void toast(Context ctx, String msg) {
		if (!StringUtil.isEmptyOrNull(msg))
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

}
