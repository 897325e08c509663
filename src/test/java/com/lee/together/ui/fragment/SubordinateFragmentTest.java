/*
 * Tests the team tab: paging by pulling up, refreshing by pulling down, the sort arrow, the month
 * filter popup, and the detail screen a row opens. setUp opens NavActivity on this tab and keeps
 * the tab's view and list in fields for every test.
 */
package com.lee.together.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.lee.together.ui.NavActivityTest;
import com.lee.together.ui.subordinate.SubordinateDetailActivity;
import com.model.result.YejiBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubordinateFragmentTest {

	private NavActivity nav;
	private View view;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
		nav = NavActivityTest.open();
		view = NavActivityTest.fragment(nav, SubordinateFragment.class).getView();
		list = view.findViewById(R.id.my_listview);
	}

	/** A finger drag over the pull view, past the touch slop, then on to toY. */
	private void drag(int fromY, int toY) {
		// Events go to the pull view, so that it rather than the list judges whether the drag is a
		// pull.
		View pull = view.findViewById(R.id.mPullRefreshView);
		long t = SystemClock.uptimeMillis();
		// The first move goes 30 px in the drag's direction, more than the touch slop, so the
		// gesture counts as a drag. drag(300, 0) moves through 300, 270, then 0.
		int step = toY > fromY ? 30 : -30;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, fromY + step, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, toY, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
		// Idling lets delayed work started by the release run before the caller waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void pullUpLoadsNextPageAndPullDownTheFirstAgain() {
		// Position 9 is the last row of the 10-row first page, so the list sits at its end and an
		// upward drag asks for more.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(300, 0);
		// 12 rows in all, because the second page adds the last 2.
		TestUtil.waitFor(() -> list.getCount() == 12);
		// Row 11 is the twelfth member, with login name 13800000013.
		assertEquals("13800000013", ((YejiBean) list.getItemAtPosition(11)).loginname);

		// Back at the top, a downward drag reloads from the first page.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(50, 400);
		// The count drops back to 10, so the refresh replaces the rows instead of appending to
		// them.
		TestUtil.waitFor(() -> list.getCount() == 10);
		assertEquals("13800000002", ((YejiBean) list.getItemAtPosition(0)).loginname);
	}

	@Test
	public void arrowFlipsAndMonthPopupOpensDatePicker() {
		ImageView arrow = view.findViewById(R.id.up_or_down);
		// The arrow starts on up, and each click flips it: first to down, then back to up.
		view.findViewById(R.id.up_or_down_ll).performClick();
		assertEquals(R.drawable.down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		view.findViewById(R.id.up_or_down_ll).performClick();
		assertEquals(R.drawable.up, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		view.findViewById(R.id.search_spinner).performClick();
		PopupWindow pop = shadowOf(nav.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing the month closes the popup and opens a date picker dialog.
		pop.getContentView().findViewById(R.id.choice_month).performClick();
		assertFalse(pop.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void teamRowOpensMemberWhosePhoneIconCallsOrToasts() {
		// Member 3 has a phone: the icon starts a call.
		list.performItemClick(null, 1, 1);
		// The detail screen is built from the row's intent, so it receives that member's data.
		SubordinateDetailActivity detail = Robolectric.buildActivity(SubordinateDetailActivity.class,
				shadowOf(nav).getNextStartedActivity()).setup().get();
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.persion_name)).getText().toString());
		assertEquals("南京", ((TextView) detail.findViewById(R.id.persion_city)).getText().toString());
		detail.findViewById(R.id.navigation_imageview).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// ACTION_CALL dials at once, with the member's phone number as a tel: Uri.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());

		// Member 2 has none: a toast, and no call.
		list.performItemClick(null, 0, 0);
		detail = Robolectric.buildActivity(SubordinateDetailActivity.class,
				shadowOf(nav).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.navigation_imageview).performClick();
		assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
		// null means the icon started no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
