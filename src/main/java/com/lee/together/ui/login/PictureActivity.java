/*
 * Lists the jpg, jpeg and png files of the camera folder in a grid where the user picks images.
 * Tapping the count view decodes the last picked image with ZXing's QR reader. On success it
 * returns the text to the caller as extra code with RESULT_OK and finishes.
 */
package com.lee.together.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvetec.IIntent;
import com.welvetec.ToastUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.valrovel.imageloader.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选择推荐人二维码图片
 */
public class PictureActivity extends BaseActivity {
	private Context context;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_layout);
		context = this;
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("选择二维码图片");

		// 相机拍照的文件夹
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		// Holds names only; MyAdapter receives the folder path beside them.
		List<String> names = new ArrayList<String>();
		// list returns null when the folder is missing or unreadable, which leaves the grid empty.
		String[] files = dir.list();
		if (files != null) {
			for (String file : files) {
				// Lowercased only for the test, so IMG.JPG matches while the original name is
				// kept.
				String name = file.toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".png")) {
					names.add(file);
				}
			}
		}
		adapter = new MyAdapter(context, names, R.layout.grid_item,
				dir.getAbsolutePath());
		TextView count = (TextView) findViewById(R.id.id_total_count);
		count.setOnClickListener(this);
		adapter.setCount(count);
		((GridView) findViewById(R.id.id_gridView)).setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.id_total_count) {
			// Each entry is handed to decode as a file path.
			List<String> selected = adapter.getmSelectedImage();
			if (selected.isEmpty()) {
				ToastUtil.toast(context, "请选择二维码图片");
				return;
			}
			// 取最后选中的一张
			String code = decode(selected.get(selected.size() - 1));
			if (code == null) {
				ToastUtil.toast(context, "图片中没有二维码");
			} else {
				Intent intent = IIntent.getInstance();
				intent.putExtra("code", code);
				// The calling screen receives RESULT_OK with the code extra in its
				// onActivityResult.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * 解析图片中的二维码，没有则返回null
	 */
	private String decode(String path) {
		// decodeFile returns null for a missing or undecodable file, which is treated as no QR
		// code.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Full-size pixels at one int each, e.g. a 4000x3000 photo needs 12 million ints, about 48
		// MB.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// RGBLuminanceSource turns the pixels into brightness and HybridBinarizer turns that
			// into black and white. QRCodeReader then looks for a code; finding none throws a
			// ReaderException, reported as null.
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(
							new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
