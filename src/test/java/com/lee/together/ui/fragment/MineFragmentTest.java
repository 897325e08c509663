/*
 * Walks the mine tab: its money figures, the screen each link starts, the VIP level, the member's
 * QR code and the wallet screen for each of three types. getNextStartedActivity removes each
 * intent from the queue as it reads it, so every click is followed by exactly one read. Target
 * screens are built from those intents and checked in turn.
 */
package com.lee.together.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.lee.together.ui.mine.BaseSetActivity;
import com.lee.together.ui.mine.MineCodeActivity;
import com.lee.together.ui.mine.MyVipActivity;
import com.lee.together.ui.mine.MyWalletActivity;
import com.lee.together.ui.mine.OrderLstActivity;
import com.lee.together.ui.set.DetailActivity;
import com.lee.together.ui.set.SetActivity;
import com.lee.together.ui.set.TixianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	private static Bitmap bitmapOf(android.app.Activity a, int id) {
		// Works only when the ImageView's drawable is a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void showsFiguresAndEachLinkOpensItsScreen() throws Exception {
		NavActivity nav = Robolectric.setupActivity(NavActivity.class);
		nav.findViewById(R.id.mine_btn).performClick();
		// The null check covers the time before the tab's layout exists, and the text check waits
		// for the reply.
		TestUtil.waitFor(() -> nav.findViewById(R.id.zongjiangjin) != null
				&& ((TextView) nav.findViewById(R.id.zongjiangjin)).getText().toString().equals("￥ 880"));
		// These figures are checked only after the wait above has seen 880 on screen.
		assertEquals("￥ 2998", ((TextView) nav.findViewById(R.id.dangqianyue)).getText().toString());
		assertEquals("￥ 120", ((TextView) nav.findViewById(R.id.benyuejiangjin)).getText().toString());

		int[] links = { R.id.mine_icon, R.id.mine_order, R.id.tixian, R.id.mine_set };
		Class<?>[] screens = { BaseSetActivity.class, OrderLstActivity.class, TixianActivity.class, SetActivity.class };
		// links[i] must open screens[i], because the two arrays are paired by index.
		for (int i = 0; i < links.length; i++) {
			nav.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		}

		// level 3 of seven selected
		nav.findViewById(R.id.mine_collection).performClick();
		// The screen is built from the started intent, so it gets the same extras as in the app.
		MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
		int[] vips = { R.id.vip1, R.id.vip2, R.id.vip3, R.id.vip4, R.id.vip5, R.id.vip6, R.id.vip7 };
		for (int i = 0; i < 7; i++) {
			// Index 2 of the zero-based array is level 3, and every other level must be
			// unselected.
			assertEquals(i == 2, vip.findViewById(vips[i]).isSelected());
		}

		// the QR code holds the member's code
		nav.findViewById(R.id.mine_code).performClick();
		MineCodeActivity code = Robolectric.buildActivity(MineCodeActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
		Bitmap qr = bitmapOf(code, R.id.code_img);
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		// Pixels are read row by row as ARGB ints, the form that RGBLuminanceSource takes.
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decoding the drawn bitmap shows that the image encodes the member code A0001, not merely
		// that some image is shown.
		assertEquals("A0001", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

		// wallet header by type; its rules link and withdraw button
		int[] wallets = { R.id.mine_all_price, R.id.mine_current_month, R.id.mine_coupon };
		int[] colours = { 0xFFC0392B, 0xFFE67E22, 0xFF27AE60 };
		for (int i = 0; i < 3; i++) {
			nav.findViewById(wallets[i]).performClick();
			Intent intent = shadowOf(nav).getNextStartedActivity();
			// Button i passes type i + 1, so the types run from 1 to 3. A result of 0 means the
			// extra is missing.
			assertEquals(i + 1, intent.getIntExtra("type", 0));
			MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
			// The header image's top-left pixel must match the colour expected for that type.
			assertEquals(colours[i], bitmapOf(wallet, R.id.img_type).getPixel(0, 0));
			wallet.findViewById(R.id.guize).performClick();
			Intent rules = shadowOf(wallet).getNextStartedActivity();
			assertEquals(DetailActivity.class.getName(), rules.getComponent().getClassName());
			// Built only to check that the rules screen starts from that intent without throwing.
			Robolectric.buildActivity(DetailActivity.class, rules).setup();
			wallet.findViewById(R.id.tixian).performClick();
			// Each wallet's withdraw button opens the same withdraw screen as the tab's own tixian
			// link.
			assertEquals(TixianActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
