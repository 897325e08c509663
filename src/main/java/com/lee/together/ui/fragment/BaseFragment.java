/*
 * Base fragment that turns four message codes into UI actions through one handler. Code 1 shows a
 * shared progress dialog, 2 dismisses and drops it, 3 toasts a link error and 4 toasts that there
 * is no network. Subclasses call showDialog, hidDialog and linkError, and onCreateView posts code
 * 4 when there is no network, but only for subclasses that call it.
 */
package com.lee.together.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvetec.NetUtil;
import com.welvetec.ToastUtil;
import com.lee.together.R;

/**
 * 
 * 基本碎片类
 * 
 *
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (!NetUtil.getInstance().isNet(getActivity())) {
			handler.sendMessage(handler.obtainMessage(4));
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					if (dialog == null) {
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage("加载中，请稍后");
					}
					dialog.show();
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 3) {
				try {
					ToastUtil
							.toast(getActivity(), getString(R.string.linteror));
				} catch (Exception e) {
				}
			} else if (msg.what == 4) {
				try {
					ToastUtil.toast(getActivity(), getString(R.string.nonet));
				} catch (Exception e) {
				}
			}
		}

	};

}
