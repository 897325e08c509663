/*
 * Wraps the system image flows: picking from the gallery, cropping a file, saving a bitmap as
 * JPEG, decoding a file, and turning a gallery Uri into a file path. The pick and crop methods
 * only start activities. Their results arrive in the caller's onActivityResult under the given
 * request codes, where getPath or saveCamera then handle the returned Uri or bitmap.
 */
package com.welvetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** 相册选图，结果回到 RQ_PICK_A_PICTURE */
	public static void pickAPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, Config.RQ_PICK_A_PICTURE);
	}

	/**
	 * Saves the bitmap as a jpg in the image cache and answers its path. recycle frees a bitmap
	 * that is not shown afterwards.
	 */
	public static String saveCamera(Context context, Bitmap bitmap, boolean recycle) {
		// mkdirs returns false when the folder already exists, and its result is ignored either
		// way.
		Config.IMAGE_DISK_CACHE_DIR.mkdirs();
		// The name is the current time in milliseconds, so two saves in the same millisecond write
		// the same file.
		File file = new File(Config.IMAGE_DISK_CACHE_DIR, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (recycle) {
			bitmap.recycle();
		}
		return file.getPath();
	}

	public static Bitmap getBitmap(Context context, File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 裁剪成 width x height，裁好的图在结果的 "data" 里 */
	public static void doCropPhoto(Activity activity, File file, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		// The 1:1 aspect keeps the crop box square whatever width and height are.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// return-data puts the cropped bitmap into the result's extras.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 相册图片的文件路径; a link the resolver does not know (file://) gives its own path */
	public static String getPath(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		// Only the first row is read, on the expectation that the Uri names one image.
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}
}
