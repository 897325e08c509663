/*
 * Screens extend this to get a NavigationBar with a back view and a title, a shared loading dialog
 * and a connection error toast. The dialog and toast calls post messages to a handler, so they run
 * on the main thread whatever thread calls them. onDestroy calls App's removeActivity for this
 * screen.
 */
package com.lee.together.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.attr.navbar.NavigationBar;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;

/**
 * 
 * 基本活动类：导航栏、加载框和网络错误提示
 * 
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	private NavigationBar navigationBar;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().removeActivity(this);
	}

	/**
	 * Call after setContentView and before addBackBtn or setTitle, which both use the bar this
	 * finds.
	 */
	protected void setupNavigationBar(int id) {
		navigationBar = (NavigationBar) findViewById(id);
	}

	protected NavigationBar getNavigationBar() {
		return navigationBar;
	}

	/**
	 * The back view goes into the bar's left slot. A null listener makes it finish the screen.
	 */
	protected void addBackBtn(View.OnClickListener listener) {
		// Inflated with no parent, so the slot's FrameLayout gives it its layout params.
		View left = LayoutInflater.from(this).inflate(R.layout.navigation_bar_left, null);
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		left.setOnClickListener(listener);
		navigationBar.setLeftView(left);
	}

	/** 标题显示在导航栏中间 */
	protected void setTitle(String title) {
		TextView titleLabel = (TextView) LayoutInflater.from(this).inflate(
				R.layout.navigation_bar_title, null);
		titleLabel.setText(title);
		navigationBar.setMiddleView(titleLabel);
	}

	/**
	 * One dialog per activity, made on the first show and reused after that.
	 */
	private ProgressDialog dialog;

	protected void linkError() {
		handler.sendMessage(handler.obtainMessage(3));
	}

	protected void showDialog() {
		handler.sendMessage(handler.obtainMessage(1));
	}

	protected void hidDialog() {
		handler.sendMessage(handler.obtainMessage(2));
	}

	/**
	 * Created on the main thread, so showDialog, hidDialog and linkError may be called from worker
	 * threads. The what values are 1 to show the dialog, 2 to dismiss it and 3 for the link error
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each branch catches every exception and drops it, so a failing show, dismiss or
			// toast leaves no trace.
			if (msg.what == 1) {
				try {
					if (dialog == null) {
						dialog = new ProgressDialog(BaseActivity.this);
						dialog.setMessage("加载中，请稍后");
					}
					dialog.show();
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 3) {
				try {
					ToastUtil.toast(BaseActivity.this, getString(R.string.linteror));
				} catch (Exception e) {
				}
			}
		}

	};

}
