/*
 * Tests the main screen's tabs with backend.BackendServer started and the preferences set as after
 * a login. Other UI tests reuse open and fragment. open builds NavActivity and waits for the team
 * tab's first page. fragment finds a tab fragment by class, whether it is shown or hidden.
 */
package com.lee.together.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.fragment.MineFragment;
import com.lee.together.ui.fragment.ProductFragment;
import com.lee.together.ui.fragment.SubordinateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		// With the stored name and password, NavActivity behaves as after a login.
		TestUtil.loginAs("13800000001", "123456");
	}

	/** Opens the main screen as login does and waits for the team tab's first page. */
	public static NavActivity open() {
		NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
		// Advances the clock 600 ms so that work posted with a delay up to that long runs. waitFor
		// then covers the reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView list = fragment(nav, SubordinateFragment.class).getView().findViewById(R.id.my_listview);
		TestUtil.waitFor(() -> list.getAdapter().getCount() > 0);
		return nav;
	}

	public static <T extends Fragment> T fragment(NavActivity nav, Class<T> type) {
		// Returns the first match, or null when the manager holds no fragment of that type.
		for (Fragment f : nav.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	@Test
	public void opensOnTeamTabAndSwitchesTabs() {
		NavActivity nav = open();
		Fragment team = fragment(nav, SubordinateFragment.class);
		// The stand-in's first page of the member's 12 referees, with the total of their orders.
		assertEquals(10, ((ListView) team.getView().findViewById(R.id.my_listview)).getCount());
		// The total shows as a double's text, hence 2569.0.
		assertEquals("总业绩：2569.0", ((TextView) team.getView().findViewById(R.id.price_all)).getText().toString());
		// The chat tab's button stays hidden on this screen.
		assertEquals(View.GONE, nav.findViewById(R.id.chat_btn).getVisibility());
		// The team tab starts out selected.
		assertTrue(nav.findViewById(R.id.office_btn).isSelected());

		nav.findViewById(R.id.order_btn).performClick();
		// Idling lets the fragment switch run before the hidden states are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Switching hides the previous tab instead of removing it, so the same team object is
		// checked again at the end.
		assertTrue(team.isHidden());
		assertFalse(fragment(nav, ProductFragment.class).isHidden());
		assertTrue(nav.findViewById(R.id.order_btn).isSelected());
		assertFalse(nav.findViewById(R.id.office_btn).isSelected());

		nav.findViewById(R.id.mine_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(nav, ProductFragment.class).isHidden());
		assertFalse(fragment(nav, MineFragment.class).isHidden());

		nav.findViewById(R.id.office_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(team.isHidden());
		assertTrue(fragment(nav, MineFragment.class).isHidden());
	}

	@Test
	public void restoredScreenShowsOneTab() {
		ActivityController<NavActivity> controller = Robolectric.buildActivity(NavActivity.class).setup();
		// recreate saves and restores the activity as on a configuration change, and the fragment
		// manager brings the tab fragments back.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			shown += f.isHidden() ? 0 : 1;
		}
		// Exactly one tab may be visible after the restore. Restored fragments that came back
		// unhidden would raise the count.
		assertEquals(1, shown);
	}

	@Test
	public void backTwiceLeaves() {
		NavActivity nav = open();
		nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the exit hint.
		assertEquals(nav.getString(R.string.nav_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(nav.isFinishing());
		// The second press is sent right after the first, with no time passing in between.
		nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(nav.isFinishing());
	}
}
