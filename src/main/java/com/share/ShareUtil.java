/*
 * Each share first checks the target package with PackageManager, then builds an ACTION_SEND
 * intent. For QQ or QZone it is a plain text intent limited to that package. For WeChat it is an
 * image intent aimed at the friend or moments screen, with the bitmap written to a file whose Uri
 * is attached.
 */
package com.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welvetec.Config;
import com.welvetec.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares through Android's share intent, aimed at the QQ, QZone or WeChat app; no SDK needed.
 * Where the app is not installed a toast says so and nothing starts.
 */
public class ShareUtil {
	private static final String QQ = "com.tencent.mobileqq";
	private static final String QZONE = "com.qzone";
	private static final String WECHAT = "com.tencent.mm";

	/**
	 * isQQ true shares to a QQ friend, false to QZone. The link follows the text.
	 */
	public static void addQQQZonePlatform(boolean isQQ, Context context, Activity activity, String title, String text, String link) {
		String pkg = isQQ ? QQ : QZONE;
		if (!isInstalled(context, pkg)) {
			ToastUtil.toast(context, isQQ ? "您还没有安装QQ" : "您还没有安装QQ空间");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// setPackage limits the send to that app's activities.
		intent.setPackage(pkg);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
		activity.startActivity(intent);
	}

	/**
	 * isMoments true shares to WeChat moments, false to a WeChat friend. The bitmap is saved as
	 * share.jpg in the image folder and handed on as the stream.
	 */
	public static void wechatShare(boolean isMoments, Context context, Intent intent, String title, String text, Bitmap bitmap) {
		if (!isInstalled(context, WECHAT)) {
			ToastUtil.toast(context, "您还没有安装微信");
			return;
		}
		Config.IMAGE_DISK_CACHE_DIR.mkdirs();
		// The fixed name means each share overwrites the last image.
		File file = new File(Config.IMAGE_DISK_CACHE_DIR, "share.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.setAction(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WECHAT, isMoments ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
				: "com.tencent.mm.ui.tools.ShareImgUI"));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(intent);
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			// Flags 0 asks for basic info only; the lookup just has to succeed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
