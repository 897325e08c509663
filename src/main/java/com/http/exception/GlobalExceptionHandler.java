/*
 * Installs crash reporting for the app: register fills a GlobalExceptionInfo with package,
 * version, files path, device model and OS release, starts a named HandlerThread, and sets a
 * DefaultExceptionHandler as the JVM default uncaught handler. The one-argument overload names the
 * record after the context's class.
 */
package com.http.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class GlobalExceptionHandler {
	public static String TAG = "com.newegg.app.trace.GlobalExceptionHandler";
	private static HandlerThread handlerThread;
	private static Handler handler;
	public static void register(Context appContext,String ActivityName) {
		PackageManager packageManager = appContext.getPackageManager();
		// GlobalExceptionInfo
		GlobalExceptionInfo info = new GlobalExceptionInfo();
		// get Application info
		try {
			// If the package lookup fails, the remaining assignments in this block are skipped, so
			// AppVersion keeps unknown and FilesPath stays null.
			PackageInfo packinfo = packageManager.getPackageInfo(
					appContext.getPackageName(), 0);
			info.AppVersion = packinfo.versionName;
			info.AppPacekage = packinfo.packageName;
			info.FilesPath = appContext.getFilesDir().getAbsolutePath();
			// get Phone info
			info.PhoneModel = Build.MODEL;
			info.AndroidVersion = Build.VERSION.RELEASE;
			info.ActivityName = ActivityName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// the thread of an earlier call is ended before a new one starts
		if (handlerThread != null) {
			handlerThread.quit();
		}
		handlerThread = new HandlerThread(info.ActivityName);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(info, appContext));
	}
	
	public static void register(Context appContext) {
		GlobalExceptionHandler.register(appContext, appContext.getClass().getName());
	}

}
