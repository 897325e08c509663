/*
 * Activity that only shows the chat layout on top of BaseActivity's behaviour.
 */
package com.lee.together.ui.chat;

import android.os.Bundle;

import com.lee.together.R;
import com.lee.together.ui.BaseActivity;

public class ChatActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
	}
}
