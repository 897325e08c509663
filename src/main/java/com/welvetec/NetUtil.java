/*
 * Lazily creates one shared instance and reports whether the device has a connected network.
 * getInstance is synchronized, so two threads cannot each create an instance.
 */
package com.welvetec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	private static NetUtil instance;

	public synchronized static NetUtil getInstance() {
		if (instance == null) {
			instance = new NetUtil();
		}
		return instance;
	}

	/** 是否有可用网络 */
	public boolean isNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
