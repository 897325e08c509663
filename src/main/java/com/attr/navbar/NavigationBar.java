/*
 * A bar inflated from navigation_bar into itself, with three FrameLayout slots found by id.
 * Callers put one view into the left, middle or right slot; BaseActivity fills the left with a
 * back view and the middle with a title.
 */
package com.attr.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lee.together.R;

/**
 * 导航栏：左、中、右三个位置，各放一个视图
 */
public class NavigationBar extends RelativeLayout {

	private FrameLayout left, middle, right;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the layout's views to this bar, so the findViewById calls below
		// can reach the slots.
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
		left = (FrameLayout) findViewById(R.id.fl_navi_left);
		middle = (FrameLayout) findViewById(R.id.fl_navi_mid);
		right = (FrameLayout) findViewById(R.id.fl_navi_right);
	}

	public void setLeftView(View view) {
		setView(left, view);
	}

	public void setMiddleView(View view) {
		setView(middle, view);
	}

	public void setRightView(View view) {
		setView(right, view);
	}

	// A slot holds one view: a new one replaces the last.
	private void setView(FrameLayout slot, View view) {
		slot.removeAllViews();
		slot.addView(view);
	}
}
