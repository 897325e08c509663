/*
 * Application object that keeps a static handle to itself, shared preference access, one set of
 * image display options, the configured image loader and a list of live activities. Activities
 * register through addActivity when created and leave through removeActivity when destroyed, so
 * clear can finish every screen still open. onCreate must run first, because getInstance,
 * getPreUtils, getOptionsP and the activity list are all unset until it does. It also supplies a
 * storage path, the installed version name and the stored user name.
 */
package com.lee.together;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.http.exception.GlobalExceptionHandler;
import com.welvetec.PreUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	/**
	 * Set in onCreate and null before the application has been created.
	 */
	private static App instance;
	private PreUtils preUtils;

	public static App getInstance() {
		return instance;
	}

	public PreUtils getPreUtils() {
		return preUtils;
	}

	public void onCreate() {
		super.onCreate();
		// This is set before anything else, so the calls below and any screen can reach the
		// application through getInstance.
		instance = this;
		preUtils = new PreUtils(this);
		// The loader is initialised here so it is ready before any screen asks ImageLoader to
		// display an image.
		initImageLoader(this);
		// The list is created before any activity exists, because addActivity writes to it without
		// a null check.
		activities = new ArrayList<Activity>();
		initOptions();
		GlobalExceptionHandler.register(this);
	}

	/**
	 * Shared display options use a loading placeholder while fetching and the head picture for
	 * empty or failed URIs. They keep both caches on, honour EXIF orientation and decode RGB_565
	 * bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions optionsL;

	public DisplayImageOptions getOptionsP() {
		return optionsL;
	}

	private void initOptions() {
		optionsL = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.progress_loading)
				.showImageForEmptyUri(R.drawable.head_pic1)
				.showImageOnFail(R.drawable.head_pic1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"lee-together/Cache");
		// The disk cache size is 50 × 1024 × 1024 = 52,428,800 bytes and the memory cache is 2 ×
		// 1024 × 1024 = 2,097,152 bytes. Thread priority is 5 − 2 = 3, and LIFO loads the most
		// recently requested image first. Downloads time out after 5,000 ms to connect and 30,000
		// ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/************** 保存手机路径 *************************/
	public String getFilePath() {
		String filepath;
		// With mounted external storage the path is its root plus /lee-together, and the folder is
		// created here if absent. Otherwise the app's private files directory is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath().concat("/lee-together");
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), "lee-together");
			if (!file.exists()) {
				file.mkdir();
			}
		} else {
			filepath = getInstance().getFilesDir().getAbsolutePath();
		}
		return filepath;
	}

	/******************** 记录所有的activity ********************/
	private List<Activity> activities;

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** A destroyed activity leaves the list, so the list holds no finished screen. */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void clear() {
		// Each one leaves the list later, when it is destroyed.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public String getVersion() {
		// This fallback is kept only when the lookup throws. A null or empty version name returns
		// an empty string instead.
		String versionName = "1.0.0";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public String getUsername() {
		return getPreUtils().username.getValue();
	}
}
