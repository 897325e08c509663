/*
 * Tab fragment that shows three amount fields and opens related screens. onCreateView inflates the
 * layout, sets the bar title and binds the nine clickable rows to onClick, which starts one screen
 * per row. Each onResume sends a request with the stored login name, and the reply fills the
 * amounts and sets the level and code that are later passed as extras. A failed request shows the
 * link error toast from BaseFragment.
 */
package com.lee.together.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.attr.navbar.NavigationBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.IIntent;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.mine.BaseSetActivity;
import com.lee.together.ui.mine.MineCodeActivity;
import com.lee.together.ui.mine.MyVipActivity;
import com.lee.together.ui.mine.MyWalletActivity;
import com.lee.together.ui.mine.OrderLstActivity;
import com.lee.together.ui.set.SetActivity;
import com.lee.together.ui.set.TixianActivity;
import com.model.ResultBean;
import com.model.req.UserReq;

import java.io.IOException;

public class MineFragment extends BaseFragment {
	private View view;
	/**
	 * dengji and code keep these defaults until the first reply arrives, so a tap before then
	 * passes 1 and an empty string.
	 */
	private int dengji = 1;
	private String code = "";
	private TextView dangqianyue;
	private TextView benyuejiangjin, zongjiangjin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This override does not call BaseFragment.onCreateView, so its no-network toast never
		// fires here. Because the parent is null, the layout root's layout parameters are not
		// applied at inflate time.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.nav_mine_fragment, null);
		initBar();
		initAttr();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data refreshes on every resume, including returns from the screens opened in
		// onClick.
		user();
	}

	/************************************************* 初始化公共信息 *************/

	private void initBar() {
		NavigationBar bar = (NavigationBar) view
				.findViewById(R.id.navigation_top_bar);
		TextView title = (TextView) LayoutInflater.from(getActivity())
				.inflate(R.layout.navigation_bar_title, null);
		title.setText("我的");
		bar.setMiddleView(title);
	}

	private void initAttr() {
		dangqianyue = (TextView) view.findViewById(R.id.dangqianyue);
		benyuejiangjin = (TextView) view.findViewById(R.id.benyuejiangjin);
		zongjiangjin = (TextView) view.findViewById(R.id.zongjiangjin);
		view.findViewById(R.id.mine_icon).setOnClickListener(this);
		view.findViewById(R.id.mine_coupon).setOnClickListener(this);
		view.findViewById(R.id.mine_order).setOnClickListener(this);
		view.findViewById(R.id.tixian).setOnClickListener(this);
		view.findViewById(R.id.mine_set).setOnClickListener(this);
		view.findViewById(R.id.mine_all_price).setOnClickListener(this);
		view.findViewById(R.id.mine_current_month).setOnClickListener(this);
		view.findViewById(R.id.mine_code).setOnClickListener(this);
		view.findViewById(R.id.mine_collection).setOnClickListener(this);
	}

	/*****************************************************************************/

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = IIntent.getInstance();
		switch (v.getId()) {
		case R.id.mine_icon:
			intent.setClass(getActivity(), BaseSetActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_order:
			intent.setClass(getActivity(), OrderLstActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_collection:
			intent.setClass(getActivity(), MyVipActivity.class);
			intent.putExtra("dengji", dengji);
			startActivity(intent);
			break;
		case R.id.mine_code:
			intent.setClass(getActivity(), MineCodeActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
			break;
		case R.id.mine_all_price:
			intent.setClass(getActivity(), MyWalletActivity.class);
			// The wallet screen gets type 1, 2 or 3 depending on the row tapped: mine_all_price,
			// mine_current_month or mine_coupon.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.mine_current_month:
			intent.setClass(getActivity(), MyWalletActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.mine_coupon:
			intent.setClass(getActivity(), MyWalletActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.tixian:
			intent.setClass(getActivity(), TixianActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_set:
			intent.setClass(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		}
	}

	/*******************************************************************************/

	private void user() {
		new ServiceAsynTask<ResultBean>() {
			@Override
			protected ResultBean callService() throws IOException,
					JsonParseException, AssertionError, BizException,
					Exception {
				UserReq bean = new UserReq();
				// The login name is read when the task calls callService, not when user() is
				// called.
				bean.loginname = App.getInstance().getPreUtils().username.getValue();
				return ServiceHelper.getInstance().postData(
						ServiceHost.user(), new Gson().toJson(bean),
						ResultBean.class);
			}

			@Override
			protected void runWithResult(ResultBean result) throws Exception {
				dealWithResult(result);
			}

			@Override
			protected void runWithError(ResultBean result, int iErrorCode) throws Exception {
				// Only the toast is shown, and the fields keep their last values.
				linkError();
			}
		}.execute();
	}

	/**
	 * For example, a reply with dangqianyue 12.5 shows ￥ 12.5. A null field shows ￥ null because
	 * string concatenation writes null as text.
	 */
	private void dealWithResult(ResultBean bean) {
		code = bean.erweima;
		dengji = bean.dengji;
		dangqianyue.setText("￥ " + bean.dangqianyue);
		benyuejiangjin.setText("￥ " + bean.benyuejiangjin);
		zongjiangjin.setText("￥ " + bean.zongjiangjin);
	}
}
