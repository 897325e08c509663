/*
 * Drives `PullToRefreshView` with synthetic touch gestures over the order list of member
 * 13800000001. It checks that a drag acts only at an end of the list: up at the bottom loads the
 * next page of 10, and down at the top reloads page one. The fields `pull` and `list` are set in
 * the test after the activity is built, and `drag`, `settle`, `rows` and `scrollTo` read them, so
 * those helpers must not run earlier. `settle` runs between gestures so that the next one starts
 * with the header and footer idle.
 */
package com.lee.together.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.attr.pullview.PullToRefreshView;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.mine.adapter.OrderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pull view's gesture rule and the pager, through the order list (member 1 has 14 orders). */
@RunWith(RobolectricTestRunner.class)
public class OrderListPullTest {

	private PullToRefreshView pull;
	private ListView list;

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
	}

	// A finger drag over the pull view from y to y + dy.
	private void drag(int dy) {
		// All events share the down time t and are 10 ms apart; a first move to a quarter of dy
		// comes before the full distance. A negative dy drags upward.
		long t = SystemClock.uptimeMillis();
		int y = 200;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 4, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	// Waits out the screens' delays and the reply, until header and footer are hidden again.
	private void settle() {
		// Runs the screen's posted delays first, then waits until the footer is hidden and the
		// header no longer shows its refreshing label, then idles 100 ms for posts that follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestUtil.waitFor(() -> pull.getFooterView().getVisibility() != View.VISIBLE
				&& !"正在刷新...".equals(label(pull.getHeaderView(), 1)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Child 1 of the header and the footer is the text view that carries their state label.
	 */
	private static String label(ViewGroup group, int child) {
		return ((TextView) group.getChildAt(child)).getText().toString();
	}

	private List<String> rows() {
		OrderListAdapter adapter = (OrderListAdapter) list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Identifies a row by name plus `zongjia`, so comparing lists detects a changed set of
			// rows or a changed order.
			rows.add(adapter.getItem(i).name + adapter.getItem(i).zongjia);
		}
		return rows;
	}

	private void scrollTo(int position) {
		// Idles after `setSelection` so the list lays out and its visible positions reflect the
		// jump.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void pullsLoadAtTheListEndsAndPullDownGoesBackToTheFirstPage() {
		OrderLstActivity activity = Robolectric.setupActivity(OrderLstActivity.class);
		pull = activity.findViewById(R.id.mPullRefreshView);
		list = activity.findViewById(R.id.my_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 10);
		settle();
		List<String> firstPage = rows();

		// at the top of a list longer than the screen a drag up is the list's own scroll
		assertTrue(list.getLastVisiblePosition() < 9);
		drag(-300);
		assertNotEquals(View.VISIBLE, pull.getFooterView().getVisibility());
		settle();
		assertEquals(10, rows().size());

		// at its bottom a drag up loads the next rows, 10..20 then 20..30 (none left)
		scrollTo(9);
		drag(-300);
		assertEquals("正在加载...", label(pull.getFooterView(), 1));
		settle();
		assertEquals(14, rows().size());
		scrollTo(13);
		drag(-300);
		settle();
		assertEquals(14, rows().size());

		// away from the top a drag down is ignored; at the top it brings a fresh first page
		drag(300);
		assertEquals("下拉刷新", label(pull.getHeaderView(), 1));
		scrollTo(0);
		drag(300);
		assertEquals("正在刷新...", label(pull.getHeaderView(), 1));
		settle();
		// An equal list shows the refresh replaced the rows rather than appending to them.
		assertEquals(firstPage, rows());

		// the bar shows the title in its middle and its back view ends the screen
		assertEquals("我的订单", label(activity.findViewById(R.id.fl_navi_mid), 0));
		((ViewGroup) activity.findViewById(R.id.fl_navi_left)).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
