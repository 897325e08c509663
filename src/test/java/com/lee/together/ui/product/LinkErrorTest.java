/*
 * Opens the product detail screen for id 99, which the backend refuses. The test checks that the
 * refusal shows the `R.string.linteror` toast and that the screen's progress dialog is no longer
 * showing. The reply arrives off the main thread, so the toast is awaited before the dialogs are
 * inspected.
 */
package com.lee.together.ui.product;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lee.together.R;
import com.lee.together.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A request the server refuses reaches the screen's runWithError. */
@RunWith(RobolectricTestRunner.class)
public class LinkErrorTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	@Test
	public void refusedRequestShowsLinkErrorAndStopsSpinner() {
		// the stand-in answers 404 for a product it doesn't hold
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("product_id", 99);
		intent.putExtra("product_name", "无此商品");
		intent.putExtra("product_logo", "");
		intent.putExtra("product_price", "1");
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		String linkError = activity.getString(R.string.linteror);
		TestUtil.waitFor(() -> linkError.equals(ShadowToast.getTextOfLatestToast()));
		// Keeps the last `ProgressDialog` among all shown dialogs, so dialogs of other kinds shown
		// later are passed over.
		Dialog spinner = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			spinner = dialog instanceof ProgressDialog ? dialog : spinner;
		}
		assertFalse(spinner.isShowing());
	}
}
