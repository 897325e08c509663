/*
 * Shows a paged product catalogue that the user can switch between a list and a grid, both filled
 * from one server query. A pull-down or pull-up on either of two PullToRefreshView containers
 * waits one second, takes a row range from the shared PageRecorder and posts it as JSON through
 * ServiceAsynTask. The response rows are appended to both adapters, so the list and the grid hold
 * the same data in the same order. stop() runs before rows are added; it clears the adapters when
 * the recorder is on its first page and ends every refresh indicator. Tapping a row opens the
 * product detail screen.
 */
package com.lee.together.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.lee.together.ui.fragment.adapter.GridProductAdapter;
import com.lee.together.ui.fragment.adapter.ProductAdapter;
import com.lee.together.ui.product.ProductDetailActivity;
import com.model.req.RowsBean;
import com.model.result.ProductBean;
import com.model.result.ProductListBean;

import java.io.IOException;

public class ProductFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; initAttr looks up every child through it, so it must be
	 * set before initAttr runs.
	 */
	private View view;
	/**
	 * Second pull container, wired to the same listeners, page recorder and adapters as the first
	 * one.
	 */
	private PullToRefreshView mAbPullToRefreshView2 = null;
	private PullToRefreshView mAbPullToRefreshView = null;
	private ProductAdapter adapter;
	private ListView listView;
	private GridView my_gridview;

	/**
	 * Single page cursor shared by both pull containers and both display modes, so a load from
	 * either one moves the same range.
	 */
	private PageRecorder mPageRecorder = new PageRecorder();

	private GridProductAdapter gridOrderAdapter;

	/**
	 * Display mode: 0 shows the list and any other value shows the grid; checkChange keeps it in
	 * step with the views.
	 */
	private int status_index = 0;

	private ImageView status_change;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.nav_order_fragment, null);
		initAttr();
		return view;
	}

	/**
	 * Finds the views, attaches the adapters and the listeners of both pull containers, selects
	 * list mode and schedules the first refresh; it runs once for each view creation.
	 */
	private void initAttr() {
		my_gridview = (GridView) view.findViewById(R.id.my_gridview);

		status_change = (ImageView) view.findViewById(R.id.status_change);
		status_change.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.my_listview);
		adapter = new ProductAdapter(getActivity());
		// Both adapters are created here and get identical rows in dealWithResult, which the
		// shared click handler relies on.
		gridOrderAdapter = new GridProductAdapter(getActivity());
		listView.setAdapter(adapter);
		my_gridview.setAdapter(gridOrderAdapter);
		mAbPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setPullRefreshEnable(true);

		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						onPullDown();
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(PullToRefreshView view) {
						onPullUp();
					}
				});

		mAbPullToRefreshView2 = (PullToRefreshView) view
				.findViewById(R.id.mPullRefreshView2);
		mAbPullToRefreshView2.setLoadMoreEnable(true);
		mAbPullToRefreshView2.setPullRefreshEnable(true);

		mAbPullToRefreshView2
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						onPullDown();
					}
				});

		mAbPullToRefreshView2
				.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(PullToRefreshView view) {
						onPullUp();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list adapter. The grid shares this handler, as both
				// adapters hold the same rows in the same order.
				ProductBean bean = adapter.getItem(position);
				Intent intent = IIntent.getInstance();
				intent.setClass(getActivity(), ProductDetailActivity.class);
				intent.putExtra("product_id", bean.id);
				intent.putExtra("product_name", bean.name);
				intent.putExtra("product_logo", bean.logo);
				intent.putExtra("product_price", bean.danjia);
				startActivity(intent);
			}
		});
		my_gridview.setOnItemClickListener(listView.getOnItemClickListener());

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		mAbPullToRefreshView2.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView2.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// Starts in list mode, so the list is the visible view before the delayed refresh below.
		checkChange(0);

		// After 500 ms, puts only the first pull container into its header-refresh state, which
		// matches the list mode chosen above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAbPullToRefreshView.headerRefreshing();
			}
		}, 500);
	}

	/**
	 * Stores the index and swaps visibility and the toggle icon together; for example
	 * checkChange(1) sets status_index to 1, hides the list and shows the grid with the list icon.
	 */
	private void checkChange(int index) {
		status_index = index;
		if (index == 0) {
			my_gridview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			status_change.setImageResource(R.drawable.navigation_icon);
		} else {
			my_gridview.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			status_change.setImageResource(R.drawable.list_normal);
		}
	}

	/**
	 * Reloads from the first page: after one second the recorder is reset and product() asks for
	 * its start..end range. The old rows stay visible until stop() clears them when the response
	 * arrives.
	 */
	private void onPullDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageRecorder.reset();
				product(mPageRecorder.start, mPageRecorder.end);
			}
		}, 1 * 1000);
	}

	/**
	 * Requests the next range one second later; nextStart() and nextEnd() are read inside the
	 * runnable, so the range reflects the recorder at that moment, not at the time of the gesture.
	 */
	private void onPullUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				product(mPageRecorder.nextStart(), mPageRecorder.nextEnd());
			}
		}, 1 * 1000);
	}

	/**
	 * Posts a RowsBean holding the row bounds as JSON to the product service and decodes the reply
	 * as ProductListBean.
	 */
	private void product(final int begin, final int end) {
		new ServiceAsynTask<ProductListBean>() {

			@Override
			protected ProductListBean callService() throws IOException,
					JsonParseException, AssertionError, BizException, Exception {
				RowsBean model = new RowsBean();
				model.rows_begin = begin;
				model.rows_end = end;
				return ServiceHelper.getInstance().postData(
						ServiceHost.product(), new Gson().toJson(model),
						ProductListBean.class);
			}

			@Override
			protected void runWithResult(ProductListBean result)
					throws Exception {
				// stop() must run before dealWithResult: on the first page it clears both
				// adapters, so the reverse order would wipe the rows just added.
				ProductFragment.this.stop();
				dealWithResult(result);
			}

			@Override
			protected void runWithError(ProductListBean result, int iErrorCode)
					throws Exception {
				// On error stop() still ends the indicators; if the recorder is on its first page,
				// it also empties both adapters and leaves a blank view.
				ProductFragment.this.stop();
			}
		}.execute();
	}

	private void dealWithResult(ProductListBean bean) {
		// A null reply, a null recordset or an empty page adds nothing, so the adapters keep what
		// they had, or stay empty after a first-page clear.
		if (bean != null && bean.recordset != null && bean.recordset.size() > 0) {
			adapter.addData(bean.recordset);

			gridOrderAdapter.addData(bean.recordset);
		}
	}

	/**
	 * Ends the header and footer animations on both containers, because the request does not
	 * record which container or gesture started it.
	 */
	private void stop() {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();

			gridOrderAdapter.clear();
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView2.onHeaderRefreshFinish();
		mAbPullToRefreshView2.onFooterLoadFinish();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.status_change:
			// Toggles between the two modes: 0 goes to 1 (grid), and any other value goes back to
			// 0 (list).
			if (status_index == 0) {
				checkChange(1);
			} else {
				checkChange(0);
			}
			break;
		default:
			break;
		}
	}
}
