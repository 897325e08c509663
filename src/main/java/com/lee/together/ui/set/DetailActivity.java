/*
 * Shows detail_layout under the shared navigation bar, with a back view that finishes the screen
 * and a fixed title. initBar must run after setContentView so the bar can be found.
 */
package com.lee.together.ui.set;

import android.os.Bundle;

import com.lee.together.R;
import com.lee.together.ui.BaseActivity;

/**
 * The wallet's rules page (guize): the bar with back and its title over the rules text.
 */
public class DetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);
		initBar();
	}

	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("提现规则");
	}
}
