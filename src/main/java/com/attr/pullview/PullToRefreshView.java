/*
 * Adds pull-down refresh and pull-up load to the AdapterView it wraps. onInterceptTouchEvent
 * watches moves and takes the gesture once isRefreshViewScroll finds the list at the matching end,
 * which sets mPullState. onTouchEvent then moves the header's top margin by half the finger's
 * travel, and on release either starts the refresh or load and calls its listener, or springs
 * back. mRefreshing blocks new pulls until the owner calls onHeaderRefreshFinish or
 * onFooterLoadFinish. Every position, the footer's included, comes from that one header top
 * margin.
 */
package com.attr.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：包住布局里的一个 ListView 或 GridView
 *
 * The header sits above the list with a negative top margin, the footer below it. A drag moves the
 * header's top margin: down to show the header, up past the list's end to show the footer.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Which end a pull comes from: set by isRefreshViewScroll, read while dragging and reset to
	 * PULL_NONE on release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Pixel heights from 60dp and 50dp, truncated by the cast, e.g. 120 and 100 at density 2.
	 */
	private int mHeaderHeight, mFooterHeight;
	/**
	 * Screen y from getRawY of the last handled event; each move's delta is measured from it.
	 */
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	private boolean mPullRefreshEnable = true;
	private boolean mLoadMoreEnable = true;
	/**
	 * True from the start of a refresh or load until its finish method runs; while it is set,
	 * isRefreshViewScroll claims no drags.
	 */
	private boolean mRefreshing = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);
		mHeaderView = new HeaderView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A top margin of minus its own height starts the header just above this view's top, out
		// of sight.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list or grid declared in the layout is the view whose ends the drags are checked at.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		mFooterView = new FooterView(getContext());
		// Shown only while pulled up or loading; else it could show where the list is hidden.
		mFooterView.setVisibility(View.INVISIBLE);
		// Added after inflation, so in this vertical layout it sits after the list.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Only DOWN and MOVE matter here; returning true on a move hands the rest of the gesture
		// to onTouchEvent.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stored even though the touch is not taken, so the first intercepted move is measured
			// from where the finger went down.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (the list is hidden): left to the views
			// below.
			return false;
		case MotionEvent.ACTION_MOVE:
			// E.g. with header height 120, a 40px move down raises the margin by 20, from -120 to
			// -100.
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN) {
				int topMargin = changeHeaderTopMargin(deltaY);
				mHeaderView.setText(topMargin >= 0 ? "松开刷新" : "下拉刷新");
			} else if (mPullState == PULL_UP) {
				int topMargin = changeHeaderTopMargin(deltaY);
				// The footer shows in full once the margin reaches minus header plus footer, e.g.
				// -220 at density 2, which a 200px drag up from -120 reaches.
				mFooterView.setText(topMargin <= -(mHeaderHeight + mFooterHeight) ? "松开加载更多" : "上拉加载更多");
			}
			// Updated on every move, so the next delta counts only the new travel.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// Released once the whole header shows: refresh, else it slides back.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			} else if (mPullState == PULL_UP) {
				// Uses the same threshold as the label test during the drag, so the text shown at
				// release matches what happens.
				if (topMargin <= -(mHeaderHeight + mFooterHeight)) {
					footerLoading();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
					mFooterView.setVisibility(View.INVISIBLE);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	/**
	 * A drag is the pull view's own when nothing is loading and the list sits at the end the drag
	 * pulls from: its top for a drag down, its bottom for a drag up. An empty list is at both.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Touch slop keeps a tap or small jitter from starting a pull, and mRefreshing stops a
		// second refresh or load from starting.
		if (mRefreshing || mAdapterView == null
				|| Math.abs(deltaY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return false;
		}
		// getChildCount counts only the rows laid out on screen, not the adapter's items.
		int count = mAdapterView.getChildCount();
		if (deltaY > 0 && mPullRefreshEnable) {
			View child = mAdapterView.getChildAt(0);
			// count == 0 short-circuits before child is used, since getChildAt(0) gives null for
			// an empty list.
			if (count == 0 || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (deltaY < 0 && mLoadMoreEnable) {
			// With count 0 this asks for index -1, which getChildAt answers with null; the count
			// test below keeps that null from being used.
			View child = mAdapterView.getChildAt(count - 1);
			if (count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& child.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom())) {
				mPullState = PULL_UP;
				// Shown as soon as a pull up is claimed, so it is visible while the content moves
				// up.
				mFooterView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	// Half the finger's move, so the header follows with some resistance.
	private int changeHeaderTopMargin(int deltaY) {
		// Integer division truncates toward zero, e.g. deltaY -7 adds -3, and a 1px move leaves
		// the margin unchanged.
		int topMargin = getHeaderTopMargin() + deltaY / 2;
		// A pull down never goes above -mHeaderHeight and a pull up never below it, so a reversed
		// drag stops at rest instead of crossing into the other mode.
		if (mPullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -mHeaderHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, so the moved margin shows.
		mHeaderView.setLayoutParams(params);
	}

	/** 显示头部并刷新 */
	public void headerRefreshing() {
		mRefreshing = true;
		mHeaderView.setRefreshing(true);
		mHeaderView.setText("正在刷新...");
		setHeaderTopMargin(0);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * A margin of -(header + footer) moves the content up by the footer's height, which keeps the
	 * footer in view while loading.
	 */
	private void footerLoading() {
		mRefreshing = true;
		mFooterView.setLoading(true);
		mFooterView.setText("正在加载...");
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	/**
	 * The owner calls this when its refresh is done; clearing mRefreshing lets pulls be claimed
	 * again, and the header returns to rest.
	 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setRefreshing(false);
		mHeaderView.setText("下拉刷新");
		setHeaderTopMargin(-mHeaderHeight);
	}

	/**
	 * Also hides the footer again, since it is shown only while pulled up or loading.
	 */
	public void onFooterLoadFinish() {
		mRefreshing = false;
		mFooterView.setLoading(false);
		mFooterView.setText("上拉加载更多");
		mFooterView.setVisibility(View.INVISIBLE);
		setHeaderTopMargin(-mHeaderHeight);
	}

	/**
	 * Read only when a drag is first claimed, so a pull already in progress carries on.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(PullToRefreshView view);
	}

	/** 头部、底部共用：转圈加文字 */
	static abstract class StateView extends LinearLayout {

		ProgressBar progressBar;
		TextView textView;

		StateView(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			progressBar.setVisibility(View.GONE);
			float density = getResources().getDisplayMetrics().density;
			addView(progressBar, new LayoutParams((int) (24 * density), (int) (24 * density)));
			textView = new TextView(context);
			textView.setTextColor(Color.GRAY);
			textView.setPadding((int) (10 * density), 0, 0, 0);
			textView.setText(text);
			addView(textView);
		}

		void setText(String text) {
			textView.setText(text);
		}
	}

	public static class HeaderView extends StateView {

		HeaderView(Context context) {
			super(context, "下拉刷新");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		/**
		 * Only the spinner reflects busy state; PullToRefreshView sets the label separately.
		 */
		void setRefreshing(boolean refreshing) {
			progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	public static class FooterView extends StateView {

		FooterView(Context context) {
			super(context, "上拉加载更多");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		void setLoading(boolean loading) {
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}
}
