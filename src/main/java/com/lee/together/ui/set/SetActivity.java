/*
 * Account settings screen with rows for changing the password, binding a phone, managing addresses
 * and checking the version, plus a save button relabelled as logout. The password and phone rows
 * both open ChangePassActivity, told apart by the "type" extra (0 or 1). A version tap waits 500
 * ms, shows a progress dialog and starts a Umeng update check. The shared listener hides that
 * dialog and toasts only for statuses 1 and 3. Logout clears stored preference data and app-wide
 * state, then finishes the screen.
 */
package com.lee.together.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvetec.IIntent;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.login.ChangePassActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends BaseActivity {

	private Context context;
	private Button exit_button;
	private TextView version;
	/**
	 * Registered by update(). It hides the dialog shown there before looking at the status, so
	 * every returned status closes it, including those that get no toast.
	 */
	UmengUpdateListener listener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			hidDialog();
			switch (updateStatus) {

			case 1: // 无更新
				ToastUtil.toast(context, "已是最新版本");
				break;
			case 3: // 网络错误
				ToastUtil.toast(context, "网络连接超时");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		context = this;
		initBar();
		initAttr();
		// Registers this activity with the App instance, whose clear() is called again on logout.
		App.getInstance().addActivity(this);
	}

	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("账户设置");
	}

	private void initAttr() {
		findViewById(R.id.bind_phone).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		version = (TextView) findViewById(R.id.check_version);
		version.setOnClickListener(this);
		findViewById(R.id.address_all).setOnClickListener(this);

		exit_button = (Button) findViewById(R.id.save_button);
		exit_button.setText("退出登录");
		exit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The intent from IIntent.getInstance() is given its target class and extras inside each
		// branch below.
		Intent intent = IIntent.getInstance();
		switch (v.getId()) {
		case R.id.save_button:
			exit();
			break;

		case R.id.change_password:
			intent.setClass(context, ChangePassActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;

		case R.id.bind_phone:
			intent.setClass(context, ChangePassActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.address_all:
			intent.setClass(context, AddressManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.check_version:
			// A no-argument Handler binds to the looper of the calling thread, and onClick runs on
			// the main thread, so update() runs there 500 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					update();
				}
			}, 500);
			break;
		default:
			break;
		}
	}

	private void exit() {
		// Preference data is cleared first, then app state, and only then is this screen closed.
		App.getInstance().getPreUtils().clearData();
		App.getInstance().clear();
		this.finish();
	}

	private void update() {
		showDialog();
		// setDefault resets the agent's options before the check is forced. The Wi-Fi-only
		// restriction is turned off and the listener is attached on the lines after forceUpdate.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(listener);
	}
}
