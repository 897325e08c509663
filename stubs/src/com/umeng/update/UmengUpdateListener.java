/*
 * Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener); the update
 * service is not here.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
