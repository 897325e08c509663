/*
 * Tests the product tab. The first page shows in both a list and a grid, and the toggle swaps
 * which one is visible and changes its icon. A row click starts ProductDetailActivity with the
 * product's id, name and price.
 */
package com.lee.together.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.lee.together.ui.NavActivityTest;
import com.lee.together.ui.product.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	@Test
	public void productsInListAndGridWithToggleAndRowOpensDetail() {
		NavActivity nav = NavActivityTest.open();
		nav.findViewById(R.id.order_btn).performClick();
		// The first load starts 0.5 s after the tab opens, its request 1 s after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		View view = NavActivityTest.fragment(nav, ProductFragment.class).getView();
		ListView list = view.findViewById(R.id.my_listview);
		GridView grid = view.findViewById(R.id.my_gridview);
		TestUtil.waitFor(() -> list.getCount() > 0);
		// The list and the grid hold the same 10 items of the first page.
		assertEquals(10, list.getCount());
		assertEquals(10, grid.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		// The list is shown by default and the grid starts gone.
		assertEquals(View.GONE, grid.getVisibility());

		ImageView toggle = view.findViewById(R.id.status_change);
		toggle.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// With the grid showing, the icon switches to the list image.
		assertEquals(R.drawable.list_normal, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// Grid position 2 is the third item, whose product_id is 3. A result of 0 would mean the
		// extra was missing.
		grid.performItemClick(null, 2, 2);
		assertEquals(3, shadowOf(nav).getNextStartedActivity().getIntExtra("product_id", 0));
		toggle.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// A second toggle returns to the list and to the original icon.
		assertEquals(R.drawable.navigation_icon, shadowOf(toggle.getDrawable()).getCreatedFromResId());

		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(nav).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("product_id", 0));
		assertEquals("休闲衬衫", intent.getStringExtra("product_name"));
		// The price is passed as a string, not as a number.
		assertEquals("159", intent.getStringExtra("product_price"));
	}
}
