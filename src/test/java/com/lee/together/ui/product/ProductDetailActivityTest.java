/*
 * Tests the product detail screen: its banner pages, its specification tab, and the order dialog
 * where colour, model and quantity are chosen before `SureOrderActivity` opens. `open` builds the
 * screen from the same extras a product list hands on and waits until the detail shows the given
 * name. It then clicks `order_now`, so `ShadowDialog.getLatestDialog` returns the choice dialog.
 * `setUp` starts the backend and logs in before each test.
 */
package com.lee.together.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	/** Opens a product as ProductFragment does, waits for its detail and opens the choice dialog. */
	private static ProductDetailActivity open(int id, String name, String price) {
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent(id, name, price)).setup().get();
		// The wait only ends if the name given matches what the screen shows for that product.
		TestUtil.waitFor(() -> name.equals(text(activity, R.id.product_detail_name)));
		activity.findViewById(R.id.order_now).performClick();
		return activity;
	}

	private static Intent intent(int id, String name, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("product_id", id);
		intent.putExtra("product_name", name);
		intent.putExtra("product_logo", "");
		intent.putExtra("product_price", price);
		return intent;
	}

	private static String text(ProductDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * `rows` is the id of the container whose children are choice rows; `index` selects one child,
	 * and that child's `product_pop_xinghao` view is clicked.
	 */
	private static void choose(Dialog dialog, int rows, int index) {
		((ViewGroup) dialog.findViewById(rows)).getChildAt(index).findViewById(R.id.product_pop_xinghao).performClick();
	}

	@Test
	public void chosenColourModelAndQuantityGoToConfirmOrder() {
		ProductDetailActivity activity = open(1, "运动T恤", "99");
		// Three banner pages come with three indicator points, one per page.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.banner_pager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.banner_point_group)).getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		activity.findViewById(R.id.tv_guid2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sepecification_info).getVisibility());
		assertEquals("同行", text(activity, R.id.product_pingpai));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("库存 120 件", text(dialog, R.id.product_pop_kucun));
		// Picks the second colour and the second model, which reach the next screen as "蓝" and
		// "型号：M".
		choose(dialog, R.id.product_pop_yanse_ll, 1);
		choose(dialog, R.id.product_pop_xinghao_ll, 1);
		// One press from the starting quantity gives 2, and 2 × 99 = 198.0 is the total shown.
		dialog.findViewById(R.id.pop_num_add).performClick();
		assertEquals("总价：￥ 198.0", text(dialog, R.id.total_price));
		dialog.findViewById(R.id.tV_order_pay_submit).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("product_id", 0));
		// The count travels as a string, not an int.
		assertEquals("2", next.getStringExtra("count"));
		assertEquals("蓝", next.getStringExtra("yanse"));
		assertEquals("型号：M", next.getStringExtra("chicun"));
		// The price passes through unchanged as the original "99".
		assertEquals("99", next.getStringExtra("product_price"));
	}

	@Test
	public void bannerTurnsUntilTheScreenCloses() {
		ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent(1, "运动T恤", "99")).setup();
		ViewPager pager = controller.get().findViewById(R.id.banner_pager);
		// The banner adapter only exists after the detail reply, so the test waits for it before
		// advancing time.
		TestUtil.waitFor(() -> pager.getAdapter() != null);
		// After 8 seconds the pager must stand at item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, pager.getCurrentItem());
		// After the screen is destroyed, 4 more seconds leave the item unchanged, so the turning
		// has stopped.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void requiredChoicesToast() {
		ProductDetailActivity activity = open(2, "休闲衬衫", "159");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tV_order_pay_submit).performClick();
		// Submitting with nothing chosen complains about colour first; once a colour is chosen, it
		// complains about size.
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		choose(dialog, R.id.product_pop_yanse_ll, 0);
		dialog.findViewById(R.id.tV_order_pay_submit).performClick();
		assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());
		// No screen starts while a required choice is missing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
