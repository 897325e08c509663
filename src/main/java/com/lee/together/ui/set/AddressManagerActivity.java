/*
 * Lists the user's addresses with pull-down refresh and pull-up paging tracked by a PageRecorder.
 * It works in two modes chosen by the "isChoice" extra. In choice mode a tapped address is
 * returned to the caller. Otherwise the tap opens AddNewAddress to edit that address. Every
 * onResume starts a header refresh, so the list reloads after returning from an add or edit. Each
 * pull waits one second and then requests a row range. When the response arrives, stop() clears
 * the adapter if the first page was requested, ends both indicators, and only then are the new
 * records appended.
 */
package com.lee.together.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.attr.pullview.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.PageRecorder;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.IIntent;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.set.adapter.AddressAdapter;
import com.model.req.RowsBean;
import com.model.result.AddressBean;
import com.model.result.AddresslistBean;

import java.io.IOException;

public class AddressManagerActivity extends BaseActivity{

	private Context context;
	private AddressAdapter adapter;
	private ListView listView;
	/**
	 * True only when the caller passes isChoice, as SureOrderActivity does; it decides whether a
	 * tapped row returns a result or opens the editor.
	 */
	private boolean isChoice = false;

	private PullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Holds the current row window. onPullDown resets it and onPullUp moves it forward with
	 * nextStart and nextEnd, and stop uses isFirstPage to decide whether to clear the list.
	 */
	private PageRecorder mPageRecorder = new PageRecorder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manager_layout);
		context = this;
		if(this.getIntent().getExtras() != null){
			isChoice = this.getIntent().getExtras().getBoolean("isChoice");
		}
		initBar();
		initAttr();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, so the first load goes through the same header refresh path as
		// a manual pull down.
		mAbPullToRefreshView.headerRefreshing();
	}
	
	private void initBar(){
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("地址管理");
	}
	
	private void initAttr(){
		TextView address_text = (TextView) findViewById(R.id.address_text);
		address_text.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.my_listview);
		adapter = new AddressAdapter(context);
		listView.setAdapter(adapter);
		mAbPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setPullRefreshEnable(true);
		// 设置下拉刷新监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						onPullDown();
					}
				});
		// 设置加载更多监听器
		mAbPullToRefreshView
				.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(PullToRefreshView view) {
						onPullUp();
					}
				});
		// 点击监听
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = IIntent.getInstance();
				AddressBean bean = adapter.getItem(position);
				// Returns only name, id, phone and address text, under the keys that
				// SureOrderActivity reads in onActivityResult; renaming a key here breaks that
				// screen.
				if(isChoice){
					intent.putExtra("addressName", bean.name);
					intent.putExtra("addressId", bean.id);
					intent.putExtra("addressTel", bean.tel);
					intent.putExtra("addressDes", bean.adrs);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Passes all seven fields under the keys AddNewAddress reads in onCreate, and
					// the nonzero id makes that screen open in edit mode.
					intent.putExtra("addressName", bean.name);
					intent.putExtra("addressId", bean.id);
					intent.putExtra("addressTel", bean.tel);
					intent.putExtra("addressDes", bean.adrs);
					intent.putExtra("addressCode", bean.code);
					intent.putExtra("addressProvince", bean.province);
					intent.putExtra("addressCity", bean.city);
					intent.setClass(context, AddNewAddress.class);
					startActivity(intent);
				}
			}
		});
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	/**
	 * listView 下拉刷新
	 */
	private void onPullDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting before the request makes isFirstPage true when stop runs, so the old
				// rows are cleared instead of duplicated.
				mPageRecorder.reset();
				addresslist(mPageRecorder.start,
						mPageRecorder.end);
			}
		}, 1000);
	}

	/**
	 * listView 上拉加载
	 */
	private void onPullUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next window is computed at request time, so the page requested depends on
				// the recorder state when the one-second delay ends.
				addresslist(
						mPageRecorder.nextStart(),
						mPageRecorder.nextEnd());
			}
		}, 1000);
	}

	private void addresslist(final int begin,final int end) {
		new ServiceAsynTask<AddresslistBean>(){
			@Override
			protected AddresslistBean callService() throws IOException, JsonParseException, AssertionError, BizException, Exception {
				RowsBean model=new RowsBean();
				model.rows_begin = begin;
				model.rows_end = end;
				return ServiceHelper.getInstance().postData(ServiceHost.addresslist(),new Gson().toJson(model), AddresslistBean.class);
			}
			@Override
			protected void runWithResult(AddresslistBean result)throws Exception {
				// stop runs before dealWithResult because on the first page it clears the adapter;
				// in the other order the freshly loaded rows would be wiped.
				stop();
				dealWithResult(result);
			}
			
			@Override
			protected void runWithError(AddresslistBean result, int iErrorCode)throws Exception {
				// stop also runs on error, so a failed first-page request still clears the list
				// and ends both indicators.
				stop();
			}
		}.execute();
	}

	
	private void dealWithResult(AddresslistBean bean){
		// An empty or null recordset adds nothing, which leaves the list as it was after stop.
		if(bean.recordset!=null && bean.recordset.size()>0){
			adapter.addData(bean.recordset);
		}
	}

	private void stop() {
		if(mPageRecorder.isFirstPage()){
			adapter.clear();
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = IIntent.getInstance();
		switch (v.getId()) {
		case R.id.address_text:
			// Opens AddNewAddress without any address extras, so it starts in add mode with
			// addressId 0.
			intent.setClass(context, AddNewAddress.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
