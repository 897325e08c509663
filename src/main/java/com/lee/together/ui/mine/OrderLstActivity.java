/*
 * Lists orders in five tabs, one per order process value, with pull-down refresh and pull-up
 * paging. Tapping a tab runs check, which slides the cursor image under it, stores the tab in
 * type_index and, after a delay, clears the list and calls headerRefreshing on the pull view.
 * Pulling down resets the page recorder and pulling up asks it for the next range; both then call
 * order. order posts an OrderReq from a background task, and its callbacks call stop, which closes
 * both pull indicators and empties the list for a first-page request before dealWithResult appends
 * rows to OrderListAdapter. Tapping a row opens ProductDetailActivity with that order's fields.
 */
package com.lee.together.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.welvetec.UIUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.mine.adapter.OrderListAdapter;
import com.lee.together.ui.product.ProductDetailActivity;
import com.model.req.OrderReq;
import com.model.result.OrderBean;
import com.model.result.OrderListBean;

import java.io.IOException;

public class OrderLstActivity extends BaseActivity {
    private PageRecorder mPageRecorder = new PageRecorder();
    private PullToRefreshView mAbPullToRefreshView = null;
	private OrderListAdapter adapter;
	private int screenW;
	private Context context;
	private ImageView img_cursor1;
	private TextView tv_guid1,tv_guid2,tv_guid3,tv_guid4,tv_guid5;
	int offset = 0;
	/**
	 * Initialised while screenW and offset are still 0, so it starts at 0; check then keeps the x
	 * position the cursor last slid to and uses it as the start of the next slide.
	 */
	private int current_point = screenW/3+offset; 
	private ListView listView;
	/**
	 * Selected tab, 0 to 4; order sends it plus 1 as the process filter, so tab 0 asks for process
	 * 1.
	 */
	private int type_index = 0;
	/**
	 * Read by onPullDown and onPullUp, which only start a request while it is false; stop sets it
	 * back to false.
	 */
	private boolean isReqing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_layout);
		context = this;
		initBar();
		initAttr();
		initListAttr();
	}
	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		this.addBackBtn(null);
		this.setTitle("我的订单");
	}
	/**
	 * Fetches rows begin to end for the current tab; type_index is read when callService runs, not
	 * when order is called. Success and error both pass through stop, so the pull indicators close
	 * either way.
	 */
	private void order(final int begin, final int end){
		 new ServiceAsynTask<OrderListBean>() {
			@Override
			protected OrderListBean callService() throws IOException,
					JsonParseException, AssertionError, BizException,
					Exception {
				OrderReq model = new OrderReq();
				model.rows_begin = begin;
				model.rows_end = end;
				model.process = type_index + 1;
				return ServiceHelper.getInstance().postData(
						ServiceHost.order(), new Gson().toJson(model),
						OrderListBean.class);
			}
			@Override
			protected void runWithResult(OrderListBean result) throws Exception {
			    // stop runs before dealWithResult so that, for a first-page load, the old rows are
			    // cleared before the new ones are appended rather than after.
			    stop();
				dealWithResult(result);
			}
			@Override
			protected void runWithError(OrderListBean result, int iErrorCode)throws Exception {
			    stop();
			}
		}.execute();
	}
	/**
	 * Only appends; a null or empty recordset leaves the list as stop left it.
	 */
	private void dealWithResult(OrderListBean bean){
		if(bean.recordset != null && bean.recordset.size() > 0){
			adapter.addData(bean.recordset);
		}
	}
	private void initAttr(){
		screenW = UIUtil.getScreenWidth(context);
		img_cursor1 = (ImageView) this.findViewById(R.id.cursor_1);
		tv_guid1 = (TextView) this.findViewById(R.id.tv_guid1);
		tv_guid2 = (TextView) this.findViewById(R.id.tv_guid2);
		tv_guid3 = (TextView) this.findViewById(R.id.tv_guid3);
		tv_guid4 = (TextView) this.findViewById(R.id.tv_guid4);
		tv_guid5 = (TextView) this.findViewById(R.id.tv_guid5);
        tv_guid1.setOnClickListener(this);
        tv_guid2.setOnClickListener(this);
        tv_guid3.setOnClickListener(this);
        tv_guid4.setOnClickListener(this);
        tv_guid5.setOnClickListener(this);
		// Measured widths are 0 until layout has run, so sizing the cursor waits 200 ms before
		// reading tv_guid3's width, then selects the first tab.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cursor is sized from the middle tab's width plus 10 and the cursor drawable's
				// own width and height.
				UIUtil.setImageViewParams(context,img_cursor1,tv_guid3.getMeasuredWidth() + 10,UIUtil.getImageWidthHeight(context,R.drawable.cursor)[0],UIUtil.getImageWidthHeight(context,R.drawable.cursor)[1], 4);
				InitImageView(tv_guid3.getMeasuredWidth());
				check(0);
			}
		},200);
		
	}
	private void initListAttr() {
		adapter = new OrderListAdapter(context);
		listView = (ListView) this.findViewById(R.id.my_listview);

		listView.setAdapter(adapter);

		mAbPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setPullRefreshEnable(true);

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Waits 500 ms, and onPullDown waits another 500 ms, so a pull-down sends
						// its request about one second later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onPullDown();
							}
						}, 500);
					}
				});

		mAbPullToRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(PullToRefreshView view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullUp();
					}
				}, 500);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Order fields are passed under product_ keys, with danjia sent as a String.
				OrderBean bean = adapter.getItem(position);
				Intent intent = IIntent.getInstance();
				intent.setClass(context, ProductDetailActivity.class);
				intent.putExtra("product_id", bean.id);
				intent.putExtra("product_name", bean.name);
				intent.putExtra("product_logo", bean.logo);
				intent.putExtra("product_price", String.valueOf(bean.danjia));
				startActivity(intent);
			}
		});
	}
	private void InitImageView(final int bmpW) {
		// Centres a cursor of width bmpW within one fifth of the screen; screenW 1080 and bmpW 200
		// give (216 - 200) / 2 = 8.
		offset = ((screenW / 5) - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_cursor1.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * index must be 0 to 4, since an animation is only created for those values.
	 */
	private void check(int index){
		type_index = index;
		Animation animation = null;
		if(index==0){
			// Tab 0 targets (screenW/5 - offset)/5, so 1080 and offset 8 give (216 - 8)/5 = 41.
			// The other tabs target screenW*i/5 + offset - 5, so tab 1 gives 216 + 8 - 5 = 219.
			animation = new TranslateAnimation(current_point,(screenW/5-offset)/5,0,0);
			current_point = (screenW/5-offset)/5;
			tv_guid1.setSelected(true);
			tv_guid2.setSelected(false);
			tv_guid3.setSelected(false);
			tv_guid4.setSelected(false);
			tv_guid5.setSelected(false);
		}else if(index== 1){
			animation = new TranslateAnimation(current_point,(screenW/5)+offset-5,0, 0);
			current_point = (screenW/5)+offset-5;
			tv_guid1.setSelected(false);
			tv_guid2.setSelected(true);
			tv_guid3.setSelected(false);
			tv_guid4.setSelected(false);
			tv_guid5.setSelected(false);
		}else if(index == 2){
			animation = new TranslateAnimation(current_point,(screenW*2/5)+offset-5,0, 0);
			current_point = (screenW*2/5)+offset-5;
			tv_guid1.setSelected(false);
			tv_guid2.setSelected(false);
			tv_guid3.setSelected(true);
			tv_guid4.setSelected(false);
			tv_guid5.setSelected(false);
		}else if(index == 3){
			animation = new TranslateAnimation(current_point,(screenW*3/5)+offset-5,0, 0);
			current_point = (screenW*3/5)+offset-5;
			tv_guid1.setSelected(false);
			tv_guid2.setSelected(false);
			tv_guid3.setSelected(false);
			tv_guid4.setSelected(true);
			tv_guid5.setSelected(false);
		}else if(index == 4){
			animation = new TranslateAnimation(current_point,(screenW*4/5)+offset-5,0, 0);
			current_point = (screenW*4/5)+offset-5;
			tv_guid1.setSelected(false);
			tv_guid2.setSelected(false);
			tv_guid3.setSelected(false);
			tv_guid4.setSelected(false);
			tv_guid5.setSelected(true);
		}
		// Fill-after keeps the cursor at its end position once the 300 ms slide ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		img_cursor1.startAnimation(animation);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms later, after the slide has ended; an exception from clear is
				// swallowed so that headerRefreshing is still called.
				try{adapter.clear();}catch(Exception e){}
	            mAbPullToRefreshView.headerRefreshing();
			}
		}, 500);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_guid1:
		    // Each tab clears the list at once here, and check clears it again in its delayed
		    // task.
		    adapter.clear();
			check(0);
			break;
		case R.id.tv_guid2:
			adapter.clear();
			check(1);
			break;
			case R.id.tv_guid3:
			    adapter.clear();
				check(2);
				break;
				case R.id.tv_guid4:
				    adapter.clear();
					check(3);
					break;
					case R.id.tv_guid5:
					    adapter.clear();
						check(4);
						break;
		}
	}

	// 下拉刷新
	private void onPullDown() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //防止未处理完，缓冲就到第二页了
                if(!isReqing){
                    // After reset, the isFirstPage check in stop decides whether the list is
                    // emptied before the reply is appended.
                    mPageRecorder.reset();
                    order(mPageRecorder.start, mPageRecorder.end);
                }
            }
        }, 500);
	}

    // 上拉加载
    private void onPullUp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isReqing){
                    // No reset here, so the returned rows are appended after the current ones.
                    order(mPageRecorder.nextStart(), mPageRecorder.nextEnd());
                }
            }
        }, 500);
    }
    private void stop(){
        // Runs on success and on error; an error on a first-page request therefore leaves the list
        // empty.
        if(mPageRecorder.isFirstPage()){
            adapter.clear();
        }
        isReqing = false;
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }
}
