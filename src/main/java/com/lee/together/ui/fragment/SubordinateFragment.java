/*
 * Lists subordinate performance records in one pull-to-refresh list, with a popup of month
 * choices, a sort-arrow toggle and a date picker. A pull-down or pull-up waits 500 ms, takes a row
 * range from the PageRecorder and posts it as JSON through ServiceAsynTask. On reply, stop()
 * clears the adapter if the recorder is on its first page and ends the indicators; then
 * dealWithResult appends the rows and shows the total taken from the first row. A tapped row is
 * serialised back to JSON and handed to the detail screen. The popup is built once in initAttr,
 * while a new date picker is created on each choice.
 */
package com.lee.together.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.welvetec.StringUtil;
import com.lee.together.R;
import com.lee.together.ui.fragment.adapter.SearchAdapter;
import com.lee.together.ui.subordinate.SubordinateDetailActivity;
import com.model.req.RowsBean;
import com.model.result.YejiBean;
import com.model.result.YejilistBean;

import java.io.IOException;
import java.util.Calendar;

public class SubordinateFragment extends BaseFragment {

	private View view;
	private PullToRefreshView mAbPullToRefreshView = null;
	private SearchAdapter adapter;
	private ListView listView;
	/**
	 * Page cursor for the list; it is reset on pull-down and advanced through nextStart and
	 * nextEnd on pull-up.
	 */
	private PageRecorder mPageRecorder = new PageRecorder();
	private ImageView up_or_down;
	private TextView price_all;
	/**
	 * Arrow state toggled by check(): it is 1 after the down arrow has been shown and 0 after the
	 * up arrow has been shown.
	 */
	private int current_type = 0;
	private PopupWindow pop;
	/**
	 * Supplies the date picker's initial selection; it is only read here, so the picker opens on
	 * the date when this fragment was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	private ImageView search_spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.nav_search_fragment, null);
		initAttr();
		return view;
	}

	private void initAttr() {
		price_all = (TextView) view.findViewById(R.id.price_all);// 总业绩

		up_or_down = (ImageView) view.findViewById(R.id.up_or_down);
		LinearLayout up_or_down_ll = (LinearLayout) view.findViewById(R.id.up_or_down_ll);
		up_or_down_ll.setOnClickListener(this);
		
		// The popup's three entries send their clicks to this fragment's onClick, like the views
		// in the main layout.
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.search_pop, null);
		popView.findViewById(R.id.currrent_month).setOnClickListener(this);
		popView.findViewById(R.id.after_month).setOnClickListener(this);
		popView.findViewById(R.id.choice_month).setOnClickListener(this);
		
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow dismisses on an outside touch only when a background is set, so this call is
		// paired with setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		search_spinner = (ImageView) view.findViewById(R.id.search_spinner);
		search_spinner.setOnClickListener(this);
		
		listView = (ListView) view.findViewById(R.id.my_listview);
		adapter = new SearchAdapter(getActivity());
		listView.setAdapter(adapter);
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				YejiBean bean = adapter.getItem(position);
				Intent intent = IIntent.getInstance();
				intent.setClass(getActivity(),
						SubordinateDetailActivity.class);
				// Passes the whole row as JSON, so the detail screen receives every field without
				// separate extras.
				intent.putExtra("json", new Gson().toJson(bean));
				startActivity(intent);
			}
		});

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// Enters the header-refresh state as soon as the views are wired.
		mAbPullToRefreshView.headerRefreshing();
	}

	/**
	 * Restarts from the first page after 500 ms; existing rows remain until stop() clears them
	 * when the reply arrives.
	 */
	private void onPullDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageRecorder.reset();
				yejiList(mPageRecorder.start, mPageRecorder.end);
			}
		}, 500);
	}

	/**
	 * Loads the range after the current page; the range is computed when the runnable runs, not at
	 * the gesture.
	 */
	private void onPullUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				yejiList(mPageRecorder.nextStart(), mPageRecorder.nextEnd());
			}
		}, 500);
	}

	private void yejiList(final int begin, final int end) {
		new ServiceAsynTask<YejilistBean>() {

			@Override
			protected YejilistBean callService() throws IOException,
					JsonParseException, AssertionError, BizException, Exception {
				RowsBean model = new RowsBean();
				model.rows_begin = begin;
				model.rows_end = end;
				return ServiceHelper.getInstance().postData(
						ServiceHost.yejilist(), new Gson().toJson(model),
						YejilistBean.class);
			}

			@Override
			protected void runWithResult(YejilistBean result) throws Exception {
				// stop() comes before dealWithResult, so a first-page clear happens before the new
				// rows are appended, not after.
				SubordinateFragment.this.stop();
				dealWithResult(result);
			}

			@Override
			protected void runWithError(YejilistBean result, int iErrorCode)
					throws Exception {
				// On failure the indicators still end, and on the first page the list is emptied.
				SubordinateFragment.this.stop();
			}
		}.execute();
	}

	private void dealWithResult(YejilistBean bean) {
		// The displayed total comes from the first row of each non-empty page, so every load
		// overwrites it; an empty page leaves both the list and the total unchanged.
		if (bean.recordset != null && bean.recordset.size() > 0) {
			adapter.addData(bean.recordset);
			price_all.setText("总业绩："
					+ bean.recordset.get(0).zongyeji);
		}
	}

	private void stop() {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	/**
	 * Flips current_type and the arrow icon; the result depends only on current_type, for example
	 * 0 shows the down arrow and becomes 1.
	 */
	private void check(int type) {
		if (current_type == 0) {
			up_or_down.setImageResource(R.drawable.down);
			current_type = 1;
		} else {
			up_or_down.setImageResource(R.drawable.up);
			current_type = 0;
		}
	}

	/**
	 * Builds a Calendar from the picked year, month and day and formats it as yyyy-MM-dd HH:mm:ss;
	 * the hour, minute and second fields keep the clock values from when the listener ran.
	 */
	DatePickerDialog.OnDateSetListener choiceMonthDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			StringUtil.convertDateToStr(c.getTime(),
					"yyyy-MM-dd HH:mm:ss");
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch (view.getId()) {
		case R.id.search_spinner:
			// Shows the popup at the window's top-right corner, offset 20 px from the right edge
			// and 120 px from the top; showAtLocation uses the anchor view only for its window.
			pop.showAtLocation(search_spinner, Gravity.TOP | Gravity.RIGHT, 20, 120);			
			break;

		case R.id.up_or_down_ll:
			if (current_type == 0) {
				check(1);
			} else {
				check(0);
			}
			break;
		case R.id.currrent_month:
			
			pop.dismiss();
			break;
		case R.id.after_month:
			
			pop.dismiss();
			break;
		case R.id.choice_month:
			// Closes the popup first, then opens a new picker preset from calendar; the picked
			// date goes to choiceMonthDateSet.
			pop.dismiss();
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
					choiceMonthDateSet, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			
			break;

		default:
			break;
		}
	}
}
