/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent); the update service is not
 * here. A check answers the listener later on the main thread with status 1: no newer version.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setDefault() {
		listener = null;
	}

	/**
	 * Ignored here, while the real agent then checks only on Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		answer();
	}

	public static void forceUpdate(Context context) {
		answer();
	}

	// The listener is read when the answer runs, as the callers set it after the call.
	private static void answer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(1, new UpdateResponse());
				}
			}
		});
	}
}
