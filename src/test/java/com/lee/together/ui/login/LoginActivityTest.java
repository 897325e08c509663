/*
 * Tests the login screen and the code-display screen under Robolectric against a backend started
 * before each test. Each test builds the activity, types into its fields, clicks, and then reads
 * the latest toast and the next started activity through `started`. Replies from the server arrive
 * off the main thread, so the test uses `TestUtil.waitFor` before it asserts on them. The last
 * test decodes the bitmap the code screen shows with the ZXing reader, which proves the text it
 * encodes rather than only that an image exists.
 */
package com.lee.together.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
	}

	/**
	 * Returns the class name of the activity the screen last asked to start, or null when there is
	 * none. Peeking leaves the intent queued, so the repeated calls made inside `waitFor` keep
	 * seeing the same answer.
	 */
	private static String started(LoginActivity activity) {
		android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loginToastsRefusalAndSuccess() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// With every field empty, the refusal is a toast shown during the click itself, so no wait
		// comes before the assertion.
		activity.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.username_edit)).setText("13800000001");
		((EditText) activity.findViewById(R.id.password_edit)).setText("wrong1");
		activity.findViewById(R.id.login_btn).performClick();
		// The wrong-password answer comes back asynchronously; a count of 2 means the empty-field
		// toast plus this one.
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must not navigate anywhere.
		assertNull(started(activity));

		// without "remember" the member is still stored for later requests
		((EditText) activity.findViewById(R.id.password_edit)).setText("123456");
		activity.findViewById(R.id.login_btn).performClick();
		// Success both toasts and navigates, so the test waits on the navigation, which happens
		// last.
		TestUtil.waitFor(() -> started(activity) != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NavActivity.class.getName(), started(activity));
		assertEquals("13800000001", App.getInstance().getUsername());
		assertEquals("123456", App.getInstance().getPreUtils().userpass.getValue());
	}

	@Test
	public void rememberedMemberLogsInOnStart() {
		// Stores a logged-in member with remember set before the screen exists, so its startup
		// finds them.
		TestUtil.loginAs("13800000001", "123456");
		App.getInstance().getPreUtils().remember_pass.setValue(true);
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// The username comes prefilled, and the navigation below happens with no click at all.
		assertEquals("13800000001", ((EditText) activity.findViewById(R.id.username_edit)).getText().toString());
		TestUtil.waitFor(() -> started(activity) != null);
		assertEquals(NavActivity.class.getName(), started(activity));
	}

	@Test
	public void showCodeDrawsItsText() throws Exception {
		ShowCodeActivity activity = Robolectric.setupActivity(ShowCodeActivity.class);
		// The cast requires the image view to hold a `BitmapDrawable`; any other drawable fails
		// here.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.show_code_img)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// A stride of w copies the bitmap row by row into the ARGB int array that
		// `RGBLuminanceSource` expects.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		assertEquals("这是二维码图片内容", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
	}
}
