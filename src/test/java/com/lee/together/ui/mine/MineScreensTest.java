/*
 * Tests three screens for a logged-in member: uploading an avatar picked from the gallery through
 * the crop step, sharing the member's code to four apps, and the order list's status tabs leading
 * on to a product detail. `setUp` starts the backend and logs in member 13800000001 before each
 * test. Replies from the server are awaited with `TestUtil.waitFor`, and delays posted on the main
 * looper are run forward with `idleFor`.
 */
package com.lee.together.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.product.ProductDetailActivity;
import com.model.result.OrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	/**
	 * Returns a square bitmap of side w filled with a single colour.
	 */
	private static Bitmap picture(int w, int colour) {
		Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	@Test
	public void galleryPhotoIsCroppedAndUploaded() throws Exception {
		BaseSetActivity activity = Robolectric.setupActivity(BaseSetActivity.class);
		ShadowActivity screen = shadowOf(activity);
		// The icon opens a dialog, and its choose-picture item starts the gallery pick with
		// request 2009.
		activity.findViewById(R.id.company_info_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choosepic).performClick();
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(2009, pick.requestCode);

		// Writes a real 64-pixel blue JPEG so that the gallery result points to an existing file.
		File file = new File(activity.getCacheDir(), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture(64, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The gallery result must lead on to a crop request with the standard crop action.
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

		// The crop result carries a 300-pixel red bitmap under "data", and that bitmap is the one
		// that must be uploaded.
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(300, Color.RED)));
		TestUtil.waitFor(() -> uploadReply() != null);
		// the stand-in serves the stored picture at the link it answered
		String link = uploadReply().replaceAll("(?s).*\"file\":\"([^\"]+)\".*", "$1");
		Bitmap stored = BitmapFactory.decodeStream(new URL(link).openStream());
		// the cropped picture, not the gallery's
		assertEquals(300, stored.getWidth());
		assertEquals(0xFF, Color.red(stored.getPixel(150, 150)), 8);
	}

	/**
	 * Returns the first message logged under tag "TAG" that contains a "file" key, or null until
	 * the upload reply has been logged.
	 */
	private static String uploadReply() {
		return ShadowLog.getLogsForTag("TAG").stream().map(l -> l.msg).filter(m -> m.contains("\"file\"")).findFirst().orElse(null);
	}

	@Test
	public void eachShareHandsItsTextAndLinkOn() {
		MineCodeActivity activity = Robolectric.buildActivity(MineCodeActivity.class,
				new Intent().putExtra("code", "A0001")).setup().get();
		activity.findViewById(R.id.navigation_imageview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.share_qq).performClick();
		// With no packages installed, the QQ share only toasts.
		assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());

		// Installs the three packages in the shadow package manager so that every share finds its
		// app.
		for (String pkg : new String[] { "com.qzone", "com.tencent.mobileqq", "com.tencent.mm" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		// `shares` and `apps` run in parallel. The first two shares are checked by the target
		// package, and the last two by the suffix of the target component's class name.
		int[] shares = { R.id.share_qq_zone, R.id.share_qq, R.id.share_wechatmoments, R.id.share_wechat };
		String[] apps = { "com.qzone", "com.tencent.mobileqq", "ShareToTimeLineUI", "ShareImgUI" };
		for (int i = 0; i < 4; i++) {
			// The dialog is reopened each round because a share closes it. The same `dialog`
			// reference is used throughout, so the screen must reuse one dialog.
			activity.findViewById(R.id.navigation_imageview).performClick();
			dialog.findViewById(shares[i]).performClick();
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("人人微商", sent.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("赚钱/找人，竟如此简单！"));
			// The text shares end with a newline and the link, while the other two attach a
			// non-empty file through `EXTRA_STREAM`.
			if (i < 2) {
				assertEquals(apps[i], sent.getPackage());
				assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://api.example/"));
			} else {
				assertTrue(sent.getComponent().getClassName().endsWith(apps[i]));
				assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
			}
			assertFalse(dialog.isShowing());
		}
	}

	/**
	 * Runs the action, advances the main looper 3 seconds so posted delays fire, then waits until
	 * the list shows the expected rows.
	 */
	private static void load(ListView list, int rows, Runnable action) {
		action.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestUtil.waitFor(() -> list.getCount() == rows);
	}

	private static String status(ListView list, int row) {
		// Builds a fresh row from the adapter with no recycled view, so it reads what the adapter
		// binds now, whatever is on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.order_status)).getText().toString();
	}

	@Test
	public void ordersPerTabWithTheirStatusWords() {
		OrderLstActivity activity = Robolectric.setupActivity(OrderLstActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.my_listview);
		// paging (10, then 14 rows) is OrderListPullTest's
		load(list, 10, () -> {});

		int[] tabs = { R.id.tv_guid2, R.id.tv_guid3, R.id.tv_guid4, R.id.tv_guid5 };
		// The four counts add up to 14, the member's total number of orders.
		int[] counts = { 4, 4, 3, 3 };
		String[] words = { "未支付", "待发货", "待收货", "已收货" };
		for (int i = 0; i < 4; i++) {
			assertEquals(words[i], ((TextView) activity.findViewById(tabs[i])).getText().toString());
			final int tab = tabs[i];
			load(list, counts[i], () -> activity.findViewById(tab).performClick());
			assertTrue(activity.findViewById(tab).isSelected());
			for (int row = 0; row < counts[i]; row++) {
				assertEquals(words[i], status(list, row));
			}
		}

		// a row opens its product, which shows the price handed on
		OrderBean bean = (OrderBean) list.getAdapter().getItem(0);
		// The item is clicked with a null view, so the screen's listener must not need the view.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(bean.id, intent.getIntExtra("product_id", 0));
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// The detail screen shows the price handed on, prefixed with ￥.
		assertEquals("￥" + bean.danjia, ((TextView) detail.findViewById(R.id.product_detail_price)).getText().toString());
	}
}
