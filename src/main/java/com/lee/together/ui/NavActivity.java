/*
 * Main screen with a bottom bar of four tabs, each showing one fragment in a shared container.
 * onCreate wires the buttons, builds fresh fragments, opens the second tab and then starts an
 * update check. Tab clicks go through change, which marks one button selected and calls
 * setFragment, which hides all four fragments and shows the chosen one. The activity registers
 * itself with App while alive, and two back presses within one second finish every registered
 * activity. Page start, end, resume and pause are reported to an analytics agent.
 */
package com.lee.together.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.fragment.ChatFragment;
import com.lee.together.ui.fragment.MineFragment;
import com.lee.together.ui.fragment.ProductFragment;
import com.lee.together.ui.fragment.SubordinateFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class NavActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout orderBtn, searchBtn;
	private RelativeLayout chatBtn, mineBtn;
	/**
	 * tempFragment is the fragment currently shown, and setFragment compares against it to skip a
	 * redundant transaction.
	 */
	private Fragment chatFragment, searchFragment, orderFragment,
			mineFragment, tempFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);

		initAttr();
		App.getInstance().addActivity(this);
	}

	public static boolean isRun = false;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	private void initAttr() {

		chatBtn = (RelativeLayout) findViewById(R.id.chat_btn);
		chatBtn.setOnClickListener(this);
		searchBtn = (LinearLayout) findViewById(R.id.office_btn);
		searchBtn.setOnClickListener(this);
		orderBtn = (LinearLayout) findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(this);
		mineBtn = (RelativeLayout) findViewById(R.id.mine_btn);
		mineBtn.setOnClickListener(this);
		
		// The chat tab is hidden, so its button cannot be tapped to reach change(0).
		chatBtn.setVisibility(View.GONE);
		
		setupFragment();
		update();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	/************************************************* 创建碎片 ********************/


	private void setupFragment() {
		// After a restore the manager holds the old fragments: they are removed, so that only the
		// fresh ones below are added and switched.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment fragment : fm.getFragments()) {
			transaction.remove(fragment);
		}
		// commitNow applies the removals at once, before change adds the new fragments.
		transaction.commitNow();
		chatFragment = new ChatFragment();
		searchFragment = new SubordinateFragment();
		orderFragment = new ProductFragment();
		mineFragment = new MineFragment();
		// Opens the tab at position 1, which is the fragment held in searchFragment.
		change(1);
	}

	/**
	 * Passing the fragment already shown does nothing. Otherwise one transaction hides all four
	 * fragments, adds this one to the container if the manager cannot find it by id, and shows it.
	 */
	private void setFragment(Fragment fragment) {
		if (fragment!=tempFragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			hideFragments(transaction);
			if (fm.findFragmentById(fragment.getId())==null) {
				transaction.add(R.id.ll_activity_main_fragment_home, fragment);
			}
			transaction.show(fragment);
			transaction.commit();
			tempFragment = fragment;
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (chatFragment != null)
			transaction.hide(chatFragment);
		if (searchFragment != null)
			transaction.hide(searchFragment);
		if (orderFragment != null) { 
			transaction.hide(orderFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_btn:
			change(0);
			break;
		case R.id.office_btn:
			change(1);
			break;
		case R.id.order_btn:
			change(2);
			break;
		case R.id.mine_btn:
			change(3);
			break;
		}
	}

	/**
	 * Each position from 0 to 3 selects one button and deselects the rest. Any other value
	 * deselects all four and leaves the shown fragment unchanged.
	 */
	private void change(int position) {
		if (position == 0) {
			setFragment(chatFragment);
			chatBtn.setSelected(true);
		} else {
			chatBtn.setSelected(false);
		}
		if (position == 1) {
			setFragment(searchFragment);
			searchBtn.setSelected(true);
		} else {
			searchBtn.setSelected(false);
		}
		if (position == 2) {
			setFragment(orderFragment);
			orderBtn.setSelected(true);
		} else {
			orderBtn.setSelected(false);
		}
		if (position == 3) {
			setFragment(mineFragment);
			mineBtn.setSelected(true);
		} else {
			mineBtn.setSelected(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = false;
		// Repeat events from a held key are ignored. For example, a press at 5,000 ms shows the
		// toast and stores 5,000. A press at 5,600 is 600 ms later, not over 1,000, so back()
		// runs; a press at 6,200 would show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				ToastUtil.toast(NavActivity.this,
						getResources().getString(R.string.nav_exit));
				exitTime = System.currentTimeMillis();
			} else {
				back();
			}
			// Returning true consumes the back key, so the default handling does not finish the
			// activity. Other keys return false.
			isFlag = true;
		}
		return isFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().removeActivity(this);
	}

	private void back() {
		// clear finishes every registered activity, this one included, and each removes itself
		// from the list in onDestroy.
		App.getInstance().clear();
		finish();
	}

	/*
	 * 友盟统计
	 */
	private String mPageName = "NavActivity";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

//	<自动获取更新--------------------begin--------------------->
	private void update() {
		UmengUpdateAgent.setDefault();
		// The update check runs on any network type, not only wifi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);//设置是否只在wifi模式下检查应用的更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(listener);//设置更新检查的回调
	}
	
	UmengUpdateListener listener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			switch (updateStatus) {
			default:
				return;
			}
		}
	};

//	-------------------------------end-------------------->
}
