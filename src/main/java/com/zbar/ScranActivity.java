/*
 * Shows the camera preview on a SurfaceView and tries to read a QR code from every preview frame.
 * The first decoded text goes back to the caller as "code" with RESULT_OK. The surface callbacks
 * own the camera: surfaceCreated opens it and starts frames, surfaceDestroyed stops and frees it,
 * and onPreviewFrame runs between them.
 */
package com.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvetec.IIntent;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;

import java.io.IOException;

/**
 * 扫描推荐人二维码，读到的第一个二维码作为"code"返回
 */
public class ScranActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	/**
	 * This is the preview size, read once when the camera opens, and every frame is interpreted
	 * with it.
	 */
	private Camera.Size size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_zbar_finder);
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("扫描二维码");
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		// Read before the preview starts, because onPreviewFrame needs it for the first frame.
		size = camera.getParameters().getPreviewSize();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the on-screen preview turns, and frame data keeps the sensor's orientation. QR
		// codes are found at any rotation, so decoding still works.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is cleared before release so that no frame is delivered for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/** 预览帧为NV21，取其亮度部分解析 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The luminance plane is the first width * height bytes of an NV21 frame. The whole frame
		// area is used as the crop, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
			// Without this, later frames would decode again and set the result twice while the
			// activity finishes.
			camera.setPreviewCallback(null);
			Intent intent = IIntent.getInstance();
			intent.putExtra("code", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		}
	}
}
