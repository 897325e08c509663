/*
 * Checks the chat layout both as its own screen and as NavActivity's chat tab, by the text of the
 * first child of each layout's root.
 */
package com.lee.together.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.lee.together.ui.NavActivityTest;
import com.lee.together.ui.fragment.ChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private static String title(View root) {
		// The root must be a ViewGroup whose first child is a TextView; otherwise the casts throw
		// ClassCastException.
		return ((TextView) ((ViewGroup) root).getChildAt(0)).getText().toString();
	}

	@Test
	public void chatScreenAndHiddenChatTabShowTheirLayouts() throws Exception {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		// android.R.id.content holds the activity's inflated layout as its first child.
		assertEquals("聊天", title(((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)));

		// The chat tab's button is hidden; its click still shows the chat fragment.
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
		NavActivity nav = NavActivityTest.open();
		nav.findViewById(R.id.chat_btn).performClick();
		// Idling lets the fragment switch run before isHidden is read.
		shadowOf(Looper.getMainLooper()).idle();
		ChatFragment fragment = NavActivityTest.fragment(nav, ChatFragment.class);
		assertFalse(fragment.isHidden());
		assertEquals("聊天", title(fragment.getView()));
	}
}
