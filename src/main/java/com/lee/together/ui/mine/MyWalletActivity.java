/*
 * Shows a wallet screen with a header image chosen by the "type" extra and a pull-to-refresh list.
 * It also has buttons to the withdraw screen (TixianActivity) and the rules screen
 * (DetailActivity). Each onResume starts a header refresh after 500 ms. A header refresh resets
 * the page counter to 1, and a footer load raises it. Both then wait another 500 ms and call
 * getData, which goes straight to stop. stop clears the list on page 1 and closes both refresh
 * indicators.
 */
package com.lee.together.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.attr.pullview.PullToRefreshView;
import com.welvetec.IIntent;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.mine.adapter.WalletAdapter;
import com.lee.together.ui.set.DetailActivity;
import com.lee.together.ui.set.TixianActivity;

public class MyWalletActivity extends BaseActivity{


	private Context context;
	
	private TextView money_balance;
	
	private ImageView img_type;
	
	private TextView guize;

	/**
	 * A type of 1, 2 or 3 picks the header image in initAttr; any other value leaves the image
	 * from the layout.
	 */
	private int type = 1;
	
	private ListView listView;

	private WalletAdapter adapter;

	private PullToRefreshView mAbPullToRefreshView = null;

	/**
	 * Page counter: 1 is the first page, onPullUp raises it by one and onPullDown resets it.
	 */
	private int size = 1;
	
	private Button tixian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_layout);
		
		// The launcher must pass extras; a missing "type" key reads as 0, which matches no image
		// case.
		type = getIntent().getExtras().getInt("type");

		context = this;
		initBar();
		initAttr();
	}

	private void initBar() {
		LinearLayout layoutLeftBtn = (LinearLayout) findViewById(R.id.title_left_btn);
		layoutLeftBtn.setOnClickListener(this);
	}
	
	private void initAttr(){
		img_type = (ImageView) findViewById(R.id.img_type);
		
		switch (type) {
		case 1:
			img_type.setImageResource(R.drawable.all_bg_qb2);
			break;
		case 2:
			img_type.setImageResource(R.drawable.bg_qb2);
			break;
		case 3:
			img_type.setImageResource(R.drawable.ye_bg_qb2);
			break;
		}
		
		money_balance = (TextView) findViewById(R.id.money_balance);
		
		guize = (TextView) findViewById(R.id.guize);
		guize.setOnClickListener(this);
		
		tixian = (Button) findViewById(R.id.tixian);
		tixian.setOnClickListener(this);
		
		initListAttr();
	}
	
	private void initListAttr() {
		adapter = new WalletAdapter(context);

		listView = (ListView) findViewById(R.id.my_listview);
		listView.setAdapter(adapter);

		mAbPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullRefreshView);

		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setPullRefreshEnable(true);

		mAbPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(final PullToRefreshView view) {
				onPullDown();
			}
		});

		mAbPullToRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(final PullToRefreshView view) {
				onPullUp();
				// The footer indicator is closed at once here, and stop closes it again after the
				// delayed getData.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted 500 ms after every resume, so returning from the withdraw or rules
		// screen also reloads from page 1.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAbPullToRefreshView.headerRefreshing();
			}
		}, 500);
	}

	private void onPullDown() {
		size = 1;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getData();
			}
		}, 500);
	}

	private void onPullUp() {
		size++;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getData();
			}
		}, 500);
	}

	private void getData() {
		stop();
	}

	private void stop() {
		hidDialog();
		// Only a refresh from page 1 empties the adapter; footer loads keep the existing rows.
		if(size == 1){
			adapter.clear();
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// One intent object serves both navigation cases; only its target class changes.
		Intent intent = IIntent.getInstance();
		
		switch (v.getId()) {
			case R.id.title_left_btn:
				finish();
				break;
			case R.id.tixian:
				intent.setClass(context, TixianActivity.class);
				startActivity(intent);
				break;
			case R.id.guize:
				intent.setClass(context, DetailActivity.class);
				startActivity(intent);
				break;
		}
}
}
