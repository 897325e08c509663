/*
 * Exercises the address list against backend.BackendServer. It opens the list as SetActivity does,
 * then adds an address through AddNewAddress after tripping each required-field check in turn,
 * then edits the first address. Each change is confirmed by returning to the list and polling its
 * adapter, because the list reloads on resume and the form finishes by itself after a successful
 * save.
 */
package com.lee.together.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	/** Comes back to the list (its onResume refreshes it) and waits for the row's address. */
	private static void back(ActivityController<AddressManagerActivity> list, int row, String adrs) {
		// Pausing and then resuming replays the return from the form; the idle lets the reload
		// start before polling.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView listView = (ListView) list.get().findViewById(R.id.my_listview);
		// The row is read through the adapter's getView with no recycled view, so the check does
		// not depend on the ListView having laid out its children; count > row keeps it from
		// reading a row that has not loaded yet.
		TestUtil.waitFor(() -> listView.getAdapter().getCount() > row && adrs.equals(((TextView) listView.getAdapter()
				.getView(row, null, listView).findViewById(R.id.address_desc)).getText().toString()));
	}

	private static AddNewAddress form(ActivityController<AddressManagerActivity> list) {
		// Pops the intent the last click started, so call it once per click; with no such click
		// the intent is null.
		return Robolectric.buildActivity(AddNewAddress.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void addingAndEditingChangeTheList() {
		// as SetActivity opens it
		ActivityController<AddressManagerActivity> list = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		// The member starts with two seeded addresses, so the second one sits at row 1.
		back(list, 1, "鄞州区天童路8号");

		list.get().findViewById(R.id.address_text).performClick();
		AddNewAddress add = form(list);
		int[] fields = { R.id.add_address_province, R.id.add_address_city, R.id.add_address_desc,
				R.id.add_address_name, R.id.add_address_tel, R.id.add_address_code };
		String[] toasts = { "请输入省份", "请输入城市", "请输入送货地址", "请输入收货人姓名", "请输入收货人联系电话", "请输入邮编" };
		String[] values = { "江苏", "苏州", "姑苏区人民路5号", "李明", "13800000001", "215000" };
		// Each pass submits with field i still empty, expects that field's toast, then fills it
		// in, which fixes the order of the checks: province, city, street, name, phone, postcode.
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.tV_order_pay_submit).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		add.findViewById(R.id.tV_order_pay_submit).performClick();
		TestUtil.waitFor(() -> "地址新增成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// The new address is appended after the two seeded ones, at row 2.
		back(list, 2, "姑苏区人民路5号");

		// a tap opens the first address for editing, filled in
		((ListView) list.get().findViewById(R.id.my_listview)).performItemClick(null, 0, 0);
		AddNewAddress edit = form(list);
		// The postcode field already holds the first row's seeded value, showing the form is
		// prefilled rather than blank.
		assertEquals("310000", ((EditText) edit.findViewById(R.id.add_address_code)).getText().toString());
		((EditText) edit.findViewById(R.id.add_address_desc)).setText("西湖区文三路200号");
		edit.findViewById(R.id.tV_order_pay_submit).performClick();
		TestUtil.waitFor(() -> "地址修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the street changed, and the server edits the record in place, so the edit stays at
		// row 0.
		back(list, 0, "西湖区文三路200号");
	}
}
