/*
 * Drives the order confirmation screen against backend.BackendServer. It opens SureOrderActivity
 * with the extras a product screen would pass, then checks the default address and the total, and
 * steps the quantity. It then swaps the address through AddressManagerActivity in choice mode and
 * submits. Finally it asks the server's order endpoint whether the order was stored unpaid. setUp
 * must run first: start() reloads the seed data, and loginAs sets the member whose addresses and
 * orders are read.
 */
package com.lee.together.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.set.AddressManagerActivity;
import com.model.req.OrderReq;
import com.model.result.OrderListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SureOrderActivityTest {

	@Before
	public void setUp() {
		// start() reseeds on every call, so this test sees only the seeded data and nothing an
		// earlier test stored.
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	private static String text(SureOrderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenAddressQuantityAndTotalMakeTheOrder() throws Exception {
		// as the detail screen hands on 2 of product 1
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class);
		intent.putExtra("product_id", 1);
		intent.putExtra("product_name", "运动T恤");
		intent.putExtra("product_logo", "");
		intent.putExtra("product_price", "99");
		intent.putExtra("count", "2");
		intent.putExtra("chicun", "型号：M");
		intent.putExtra("yanse", "蓝");
		// setup() runs create, start and resume, so the screen has already asked for its data when
		// the wait below begins; the receiver name is the sign that the default address arrived.
		SureOrderActivity activity = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
		TestUtil.waitFor(() -> "李明".equals(text(activity, R.id.shouhuo_name)));
		assertEquals("西湖区文三路100号", text(activity, R.id.shouhuo_address));
		assertEquals("型号：M 蓝", text(activity, R.id.sure_order_chicun_yanse));
		// With price 99 and count 2 the total is 99 × 2 = 198.0.
		assertEquals("总价:198.0", text(activity, R.id.total_price));

		// the quantity starts from the chosen 2 and stops at 1
		activity.findViewById(R.id.count_cub).performClick();
		activity.findViewById(R.id.count_cub).performClick();
		assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// Two taps from 1 give 3, and a total of 99 × 3 = 297.0.
		activity.findViewById(R.id.count_add).performClick();
		activity.findViewById(R.id.count_add).performClick();
		assertEquals("3", text(activity, R.id.count_text));
		assertEquals("总价:297.0", text(activity, R.id.total_price));

		// another address, chosen in the address list
		activity.findViewById(R.id.to_address).performClick();
		// getNextStartedActivity pops the intent, so it is read once here and reused both to build
		// the list and as the request handed back to receiveResult.
		Intent choose = shadowOf(activity).getNextStartedActivity();
		assertTrue(choose.getBooleanExtra("isChoice", false));
		AddressManagerActivity list = Robolectric.buildActivity(AddressManagerActivity.class, choose).setup().get();
		// Idling the main looper for a second lets the list run its posted and delayed startup
		// work before the adapter is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView listView = (ListView) list.findViewById(R.id.my_listview);
		TestUtil.waitFor(() -> listView.getAdapter().getCount() == 2);
		// Position 1 picks the second of the member's two addresses; in choice mode the tap sets a
		// result and finishes the list.
		listView.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// The two activities were built separately, so Robolectric does not route the result;
		// receiveResult passes the list's result code and data to SureOrderActivity by hand.
		shadowOf(activity).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("李华", text(activity, R.id.shouhuo_name));
		assertEquals("鄞州区天童路8号", text(activity, R.id.shouhuo_address));

		activity.findViewById(R.id.tV_order_pay_submit).performClick();
		// The pay screen starts only after the order request returns; peek leaves the intent in
		// place for the get that follows.
		TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen receives the current total under this key, not the unit price that came
		// in under the same key.
		assertEquals("297.0", pay.getStringExtra("product_price"));

		// the stand-in holds it unpaid with that quantity and total
		OrderReq req = new OrderReq();
		// On the server, process 2 selects status 0, which addorder gives every new order;
		// rows_end 20 caps the page.
		req.rows_end = 20;
		req.process = 2;
		OrderListBean unpaid = ServiceHelper.getInstance().postData(ServiceHost.order(), new Gson().toJson(req), OrderListBean.class);
		// The server's order row carries the product id as id and writes zongjia through num, so
		// 297 arrives as the string 297 and is compared as a number.
		assertTrue(unpaid.recordset.stream().anyMatch(o -> o.id == 1 && o.geshu == 3 && Double.parseDouble(o.zongjia) == 297));
	}
}
