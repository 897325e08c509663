/*
 * Tests the registration screen's validation order and its two ways to obtain a referee code:
 * picking a picture through `PictureActivity` (request 1002) and scanning with the camera through
 * `ScranActivity` (request 1001). Each path starts the child for result and drives it until it
 * finishes itself. `registerWith` then passes the child's result back through `receiveResult` and
 * completes a valid registration that leads to `NavActivity`. Pictures are written as PNG files
 * from ZXing matrices, and camera frames are built by hand as NV21 bytes. `setUp` starts the
 * backend and builds a fresh `register` screen, which every helper shares.
 */
package com.lee.together.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.zbar.ScranActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity register;

	@Before
	public void setUp() {
		backend.BackendServer.start();
		register = Robolectric.setupActivity(RegisterActivity.class);
	}

	/**
	 * Sets all four inputs at once; each step of the validation test changes only the input the
	 * previous toast complained about.
	 */
	private void fill(String name, String pass, String passR, boolean agree) {
		((EditText) register.findViewById(R.id.username_register)).setText(name);
		((EditText) register.findViewById(R.id.userpass)).setText(pass);
		((EditText) register.findViewById(R.id.userpassRegin)).setText(passR);
		((CheckBox) register.findViewById(R.id.agree_order)).setChecked(agree);
	}

	/**
	 * Reads the toast immediately after the click, so it only suits checks the screen answers on
	 * the main thread without a request.
	 */
	private String toastOnSave() {
		register.findViewById(R.id.save_button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static BitMatrix qr(String text, int size) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/**
	 * Only the width is read, so the matrix must be square. Set modules become opaque black and
	 * all others opaque white. For example, `new BitMatrix(300)` has no set modules and yields a
	 * plain white 300×300 picture. PNG is lossless, so the reader later sees exactly these pixels.
	 */
	private static void save(BitMatrix matrix, File file) throws Exception {
		int s = matrix.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < s; y++)
			for (int x = 0; x < s; x++)
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
		// try-with-resources closes the stream even when `compress` throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps a picture of the grid, as a finger does. */
	private static void pick(GridView grid, String name) {
		// The child at index i is clicked for item i, so the grid's visible children must start at
		// its first item.
		for (int i = 0; i < grid.getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.getChildAt(i).findViewById(R.id.id_item_image).performClick();
	}

	/** Hands the picker's result back to the register screen and registers with it. */
	private void registerWith(ShadowActivity.IntentForResult started, Activity picker) {
		// The picker or scanner must already be finishing, which shows it set its result and
		// closed itself.
		assertTrue(picker.isFinishing());
		shadowOf(register).receiveResult(started.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// Gives valid inputs with the terms accepted, so only the server's answer to the chosen
		// code decides the outcome.
		fill("13900000009", "654321", "654321", true);
		register.findViewById(R.id.save_button).performClick();
		// Peeks so that `getNextStartedActivity` below still finds the intent.
		TestUtil.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NavActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000009", App.getInstance().getUsername());
	}

	@Test
	public void validationToasts() {
		// The toasts fix the check order: empty name, empty password, empty confirmation, a
		// password under six characters ("12345" has five), a mismatch, terms not accepted, and
		// then no referee code.
		assertEquals("请输入用户名", toastOnSave());
		fill("13900000009", "", "", false);
		assertEquals("请输入密码", toastOnSave());
		fill("13900000009", "12345", "", false);
		assertEquals("请输入确认密码", toastOnSave());
		fill("13900000009", "12345", "12345", false);
		assertEquals("密码长度不足6位", toastOnSave());
		fill("13900000009", "123456", "123457", false);
		assertEquals("密码不一致", toastOnSave());
		fill("13900000009", "123456", "123456", false);
		assertEquals("请阅读并同意服务条款", toastOnSave());
		fill("13900000009", "123456", "123456", true);
		assertEquals("请扫描获取推荐人二维码", toastOnSave());
		// a code that is no member's: the server's refusal
		register.findViewById(R.id.capture_text).performClick();
		// Instead of running the scanner, a `RESULT_OK` carrying the code "NOPE" is handed
		// straight back to the screen.
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("code", "NOPE"));
		register.findViewById(R.id.save_button).performClick();
		// The server's refusal arrives asynchronously, and the screen stays open after it.
		TestUtil.waitFor(() -> "推荐人不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void registersWithCodePickedFromPicture() throws Exception {
		register.findViewById(R.id.to_code_list).performClick();
		ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(1002, started.requestCode);
		// the phone's camera folder holds a picture with the referee's code
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// The camera folder may not exist yet in the test environment, so it is created first.
		dir.mkdirs();
		save(qr("A0001", 300), new File(dir, "code.png"));
		save(new BitMatrix(300), new File(dir, "blank.png"));
		PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, started.intent).setup().get();
		// Confirming with nothing selected only toasts.
		picker.findViewById(R.id.id_total_count).performClick();
		assertEquals("请选择二维码图片", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
		// The grid lists exactly the two pictures written above.
		assertEquals(2, grid.getCount());
		// a picture without a code toasts and the screen stays
		pick(grid, "blank.png");
		picker.findViewById(R.id.id_total_count).performClick();
		// `blank.png` decodes to nothing, so the picker toasts and stays open.
		assertEquals("图片中没有二维码", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		pick(grid, "blank.png");
		pick(grid, "code.png");
		picker.findViewById(R.id.id_total_count).performClick();
		registerWith(started, picker);
		// `code_img2` becomes visible after the picture path, while the scan test expects
		// `code_img1` instead.
		assertEquals(View.VISIBLE, register.findViewById(R.id.code_img2).getVisibility());
	}

	@Test
	public void registersWithScannedCode() throws Exception {
		register.findViewById(R.id.capture_text).performClick();
		ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		ScranActivity scanner = Robolectric.buildActivity(ScranActivity.class, started.intent).setup().get();
		// the device makes the preview surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// Reads the private field named "camera" by reflection; renaming that field breaks this
		// test.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		// an NV21 frame: luminance of the code in the middle, then neutral chroma
		Camera.Size size = camera.getParameters().getPreviewSize();
		// `s` is half the shorter side, so the code fits centred. For a 640×480 preview, s is 240
		// and the code spans x 200..439 and y 120..359.
		int w = size.width, h = size.height, s = Math.min(w, h) / 2;
		// NV21 holds w·h luminance bytes followed by w·h/2 interleaved chroma bytes, which makes
		// 3/2 bytes per pixel.
		byte[] frame = new byte[w * h * 3 / 2];
		// All 128 gives a uniform grey frame with neutral chroma, so the first frame carries no
		// code and the scanner must stay open.
		java.util.Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scanner.isFinishing());
		BitMatrix matrix = qr("A0001", s);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// The offsets centre the code; pixels outside the square, or on unset modules,
				// become 255 (white).
				int qx = x - (w - s) / 2, qy = y - (h - s) / 2;
				boolean dark = qx >= 0 && qy >= 0 && qx < s && qy < s && matrix.get(qx, qy);
				// Only the luminance plane is rewritten; the chroma bytes keep the 128 written by
				// the fill.
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		shadowOf(camera).invokePreviewCallback(frame);
		registerWith(started, scanner);
		assertEquals(View.VISIBLE, register.findViewById(R.id.code_img1).getVisibility());
	}
}
