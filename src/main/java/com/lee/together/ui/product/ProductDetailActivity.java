/*
 * Shows one product: an auto-advancing image banner, two tabs that switch between base and
 * specification panels under an animated cursor, and a choice dialog for color, model and quantity
 * that leads to SureOrderActivity. onCreate reads logo, price, name and id from the intent, binds
 * the views, builds the dialog and then requests details through ServiceAsynTask. dealWithResult
 * fills the panels and the dialog rows. haseYanse/haseChicun (set when the server lists options)
 * and choice_yanse/choice_chicun (set on tap) gate submission in onClick. The timer runnable and
 * MyPageChangeListener share currentIndex to drive auto-scrolling.
 */
package com.lee.together.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.attr.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.IIntent;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.welvetec.UIUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.model.req.ProductdetailReq;
import com.model.result.ProductdetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

/**
 * 产品详情
 *
 */
public class ProductDetailActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		context = this;
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		product_logo = getIntent().getExtras().getString("product_logo");
		product_price = getIntent().getExtras().getString("product_price");
		product_name = getIntent().getExtras().getString("product_name");
		product_id = getIntent().getExtras().getInt("product_id");
		initAttr();
		// Must run before productdetail, because dealWithResult writes into the dialog's rows and
		// labels; initAttr must come first too, since dealWithBanner uses the pager views.
		choiceDialog();
		productdetail();
		App.getInstance().addActivity(this);
	}
	private void productdetail(){
		// The loading dialog is closed on both the result and the error path, so it never stays
		// open after the request ends.
		showDialog();
		new ServiceAsynTask<ProductdetailBean>(){

			@Override
			protected ProductdetailBean callService() throws IOException,
					JsonParseException, AssertionError, BizException, Exception {
				ProductdetailReq bean = new ProductdetailReq();
				bean.product_id = product_id;
				// Posts the product id as JSON and parses the response into a ProductdetailBean.
				return  ServiceHelper.getInstance().postData(ServiceHost.productdetail(), new Gson().toJson(bean), ProductdetailBean.class);
			}

			@Override
			protected void runWithResult(ProductdetailBean result) throws Exception {
				hidDialog();
				dealWithResult(result);
			}

			@Override
			protected void runWithError(ProductdetailBean result, int iErrorCode)
					throws Exception {
				hidDialog();
				linkError();
			}

		}.execute();
	}
	/**
	 * Description fields, banner, color rows and model rows are filled only when bean.img is
	 * non-empty. Stock and name are set in every case.
	 */
	private void dealWithResult(ProductdetailBean bean){
		setTitle(bean.name);
		if(!StringUtil.isEmptyOrNull(bean.img)){
			product_desp.setText(StringUtil.formatStr(bean.product_desp));
			product_caizhi.setText(StringUtil.formatStr(bean.caizhi));
			pingpai.setText(StringUtil.formatStr(bean.pingpai));
			product_chandi.setText(StringUtil.formatStr(bean.chandi));
			product_guige.setText(StringUtil.formatStr(bean.guige));
			dealWithBanner(bean.img);

			// Old rows are cleared first, so a repeated call does not duplicate them.
			pop_xinghao_ll.removeAllViews();
			product_pop_yanse_ll.removeAllViews();

			// With no colors listed, a single non-clickable row is shown and haseYanse stays
			// false, so submission needs no color.
			if(StringUtil.isEmptyOrNull(bean.yanse)){
				product_pop_yanse.setText("颜色随机");
				View v = LayoutInflater.from(context).inflate(R.layout.product_pop_xinghao_layout,null);
				TextView xinghao = (TextView) v.findViewById(R.id.product_pop_xinghao);
				xinghao.setText("颜色随机");
				product_pop_yanse_ll.addView(v);
			}else{
				haseYanse = true;
				// Entries are comma-separated "name;hex" pairs. For example,
				// "Red;ff0000,Blue;0000ff" yields two rows, the first showing "Red" in #ff0000.
				String[] yanse = bean.yanse.split(",");
				for (int i=0;i<yanse.length;i++) {
					final String str=yanse[i];
					View v = LayoutInflater.from(context).inflate(R.layout.product_pop_xinghao_layout,null);
					final TextView product_pop_xinghao = (TextView) v.findViewById(R.id.product_pop_xinghao);
					String color = "#"+yanse[i].split(";")[1];
					product_pop_xinghao.setText(Html.fromHtml("<font color=\""+color+"\">"+yanse[i].split(";")[0]+"</font>"));
					product_pop_yanse_ll.addView(v);

					product_pop_xinghao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen color name is written into product_pop_yanse, which
							// onClick later sends as the "yanse" extra.
							choice_yanse =true;//已选择
							product_pop_yanse.setText(str.split(";")[0]);
						}
					});
				}
			}
			if(StringUtil.isEmptyOrNull(bean.xinghao)){

				View v = LayoutInflater.from(context).inflate(R.layout.product_pop_xinghao_layout,null);
				TextView xinghao = (TextView) v.findViewById(R.id.product_pop_xinghao);
				xinghao.setText("型号随机");
				pop_xinghao_ll.addView(v);
				product_pop_chicun.setText("型号随机");
			}else if(!StringUtil.isEmptyOrNull(bean.xinghao)){
				haseChicun = true;
				// Models are comma-separated plain text. For "S,M", tapping M sets the label to
				// the prefixed "型号：M", and the prefix is included when the label is sent as
				// "chicun".
				String[] xinghao = bean.xinghao.split(",");
				for (int i=0;i<xinghao.length;i++) {
					final String str=xinghao[i];
					View v = LayoutInflater.from(context).inflate(R.layout.product_pop_xinghao_layout,null);
					final TextView product_pop_xinghao = (TextView) v.findViewById(R.id.product_pop_xinghao);
					product_pop_xinghao.setText(xinghao[i]);
					pop_xinghao_ll.addView(v);

					product_pop_xinghao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			                choice_chicun=true;//已选择
							product_pop_chicun.setText("型号："+str);
						}
					});
				}

			}
		}
		pop_kucun.setText("库存 "+bean.kucun+" 件");
		product_detail_name.setText(bean.name);

	}

	/**
	 * The dialog is built once here and dismissed at once, so it stays hidden until order_now or
	 * choice_type shows it.
	 */
	private void choiceDialog(){
		dialog = DialogUtil.choiceOrder(context);
		product_pop_yanse_ll = (LinearLayout) dialog.findViewById(R.id.product_pop_yanse_ll);
		product_pop_yanse = (TextView) dialog.findViewById(R.id.product_pop_yanse);
		total_price = (TextView) dialog.findViewById(R.id.total_price);
		product_pop_chicun = (TextView) dialog.findViewById(R.id.product_pop_chicun);
		pop_num = (TextView) dialog.findViewById(R.id.pop_num);
		pop_num_add = (LinearLayout) dialog.findViewById(R.id.pop_num_add);
		pop_num_cub = (LinearLayout) dialog.findViewById(R.id.pop_num_cub);
		pop_num_add.setOnClickListener(this);
		pop_num_cub.setOnClickListener(this);
		pop_xinghao_ll = (LinearLayout) dialog.findViewById(R.id.product_pop_xinghao_ll);
		pop_kucun = (TextView) dialog.findViewById(R.id.product_pop_kucun);
		pop_price = (TextView) dialog.findViewById(R.id.product_pop_price);
		pop_logo = (ImageView) dialog.findViewById(R.id.product_pop_logo);
		// Both labels start at the unit price; the total changes only when the quantity buttons
		// are used.
		pop_price.setText("￥"+product_price);
		total_price.setText("￥"+product_price);
		ImageLoader.getInstance().displayImage(product_logo,pop_logo);
		dialog.findViewById(R.id.tV_order_pay_submit).setOnClickListener(this);
		dialog.findViewById(R.id.close_dialog).setOnClickListener(this);
		dialog.dismiss();
	}
	private void initAttr(){
		product_guige = (TextView) findViewById(R.id.product_guige);
		product_chandi = (TextView) findViewById(R.id.product_chandi);
		pingpai = (TextView) findViewById(R.id.product_pingpai);
		product_caizhi = (TextView) findViewById(R.id.product_caizhi);
		product_desp = (TextView) findViewById(R.id.product_desp);
		product_detail_name = (TextView) findViewById(R.id.product_detail_name);
		product_detail_price = (TextView) findViewById(R.id.product_detail_price);
		findViewById(R.id.order_now).setOnClickListener(this);

		 sepecification_info = (LinearLayout) findViewById(R.id.sepecification_info);
		 base_info = (LinearLayout) findViewById(R.id.base_info);
		 img_cursor1 = (ImageView) findViewById(R.id.cursor_1);
		 tv_guid1 = (TextView) findViewById(R.id.tv_guid1);
		 tv_guid2 = (TextView) findViewById(R.id.tv_guid2);
		 choice_type = (TextView) findViewById(R.id.choice_type);
		 choice_type.setOnClickListener(this);

		 tv_guid1.setOnClickListener(this);
		 tv_guid2.setOnClickListener(this);
	     
	   	
		 // Screen width drives both the cursor size (half the width) and the offsets of the tab
		 // animation.
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenW = dm.widthPixels;
		 
        viewPoints = (ViewGroup) findViewById(R.id.banner_point_group);
		mViewPager = (ViewPager) findViewById(R.id.banner_pager);
		// 200 ms later, on the main thread, sizes the cursor and selects the first tab.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UIUtil.setImageViewParams(context, img_cursor1, screenW/2, UIUtil.getImageWidthHeight(context, R.drawable.cursor)[0], UIUtil.getImageWidthHeight(context, R.drawable.cursor)[1], 4);
				check(0);
			}
		}, 200);
		product_detail_price.setText("￥"+product_price);
	}
	private Context context;
	private ImageView img_cursor1;
	private LinearLayout base_info, sepecification_info;
	private LinearLayout pop_num_add, pop_num_cub;
	private TextView product_guige, product_chandi, pingpai, product_caizhi, product_desp;
	private TextView pop_num;
	private TextView total_price;
	private TextView product_detail_name, product_detail_price;
	// 颜色选择规格box
	private LinearLayout product_pop_yanse_ll;
	private ImageView pop_logo;

	private TextView product_pop_yanse;
	
	private TextView product_pop_chicun;
	private LinearLayout pop_xinghao_ll;
	private TextView pop_kucun;
	private TextView pop_price;
	private int product_id=0;
	private TextView choice_type, tv_guid1, tv_guid2;
	private String product_logo, product_price, product_name;
	// 是否选择颜色和尺寸
	private boolean choice_yanse = false;
	private boolean choice_chicun = false;
	// 是否有颜色和尺寸
	private boolean haseYanse = false;
	private boolean haseChicun = false;
	/**
	 * Quantity chosen in the dialog. It never drops below 1, because the minus button acts only
	 * while it is above 1.
	 */
	private int current_count = 1;
	/**
	 * Number of banner images, set by dealWithBanner; the timer runnable wraps back to 0 when it
	 * reaches this value.
	 */
	private int total_size=0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = IIntent.getInstance();
		switch (v.getId()) {
		case R.id.tV_order_pay_submit:
			// The dialog closes before validation, so a missing choice shows a toast and the user
			// has to reopen the dialog.
			dialog.dismiss();
			if (haseYanse && !choice_yanse) {
				ToastUtil.toast(context, "请选择颜色");
				return;
			}
			if (haseChicun && !choice_chicun) {
				ToastUtil.toast(context, "请选择尺寸");
				return;
			}
			intent.setClass(context, SureOrderActivity.class);
			intent.putExtra("product_id", product_id);
			intent.putExtra("product_name", product_name);
			intent.putExtra("product_logo", product_logo);
			intent.putExtra("product_price", product_price);
			// Count, model and color are read from the dialog labels. When the product has no
			// options, the random-choice texts are sent as is.
			intent.putExtra("count", pop_num.getText().toString().trim());
			intent.putExtra("chicun", product_pop_chicun.getText().toString().trim());
			intent.putExtra("yanse", product_pop_yanse.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.close_dialog:
			dialog.dismiss();
			break;
		case R.id.pop_num_cub:
			if (current_count > 1) {
				--current_count;
				pop_num.setText(String.valueOf(current_count));
				// Total is the unit price times the count. For example, price "12.5" with count 3
				// gives 37.5. product_price must parse as a number.
				total_price.setText("总价：￥ "+(Double.parseDouble(product_price) * current_count));
			}
			break;
		case R.id.pop_num_add:
			++current_count;
			pop_num.setText(String.valueOf(current_count));
			total_price.setText("总价：￥ "+(Double.parseDouble(product_price) * current_count));
			break;
		case R.id.order_now:
			dialog.show();
			break;

		case R.id.choice_type:
			dialog.show();
			break;

		case R.id.tv_guid1:
			check(0);
			break;
		case R.id.tv_guid2:
			check(1);
			break;
		default:
			break;
		}

	}

	private ImageView imageView;
	private Dialog dialog;
	private ViewPager mViewPager;
	private int screenW;
	private ViewGroup viewPoints;
	private View[] mImageViews;
	private ImageView[] imageViews;

	/**
	 * Type 0 selects the base tab; any other value selects the specification tab. setFillAfter
	 * keeps the cursor where its slide ends.
	 */
	private void check(int type) {
		img_cursor1.setVisibility(View.VISIBLE);

		Animation animation = null;
		switch (type) {
		case 0:
			animation = new TranslateAnimation(screenW, 0, 0, 0f);
			tv_guid1.setSelected(true);
			tv_guid2.setSelected(false);
			sepecification_info.setVisibility(View.GONE);
			base_info.setVisibility(View.VISIBLE);
			break;
		default:
			animation = new TranslateAnimation(0, screenW / 2, 0, 0f);
			tv_guid1.setSelected(false);
			tv_guid2.setSelected(true);
			sepecification_info.setVisibility(View.VISIBLE);
			base_info.setVisibility(View.GONE);
			break;
		}

		animation.setFillAfter(true);
		animation.setDuration(300);
		img_cursor1.startAnimation(animation);
	}


	private void dealWithBanner(String imgStr) {
		// One page and one dot per comma-separated URL. For example, "a.jpg,b.jpg,c.jpg" gives
		// three pages with the first dot marked.
		total_size=imgStr.split(",").length;
		mImageViews = new View[total_size];
		imageViews = new ImageView[total_size];
		viewPoints.removeAllViews();

		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		for (int i = 0; i < imgStr.split(",").length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.binner_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.async_imageview);
			 final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.isloading_progress);
			ImageLoader.getInstance().displayImage(imgStr.split(",")[i], img,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
			});
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// mImageViews holds the page views that MyAdapter serves; imageViews holds the
			// indicator dots.
			mImageViews[i] = view;

			imageView = new ImageView(context);
			imageView.setPadding(5, 0, 5, 0);

			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.point);
			} else {
				imageViews[i].setImageResource(R.drawable.point_uncheck);
			}
			viewPoints.addView(imageViews[i]);
		}
		mViewPager.setAdapter(new MyAdapter());
		// Existing callbacks are removed before posting, so repeated loads do not stack timers.
		// The first tick comes after 4 s.
		timerHandler.removeCallbacks(runnable);
		timerHandler.postDelayed(runnable, 4000);
	}
	private Handler timerHandler = new Handler();
	private int currentIndex = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll loop so it no longer posts after the activity is gone.
		timerHandler.removeCallbacks(runnable);
	}

	/**
	 * Shows currentIndex, then advances it, wrapping to 0 at total_size. With 3 images the ticks
	 * show 0, 1, 2, 0 and so on. A manual swipe resets currentIndex through onPageSelected, so the
	 * cycle continues from the page the user reached.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (currentIndex == total_size) {
				currentIndex = 0;
			}
			mViewPager.setCurrentItem(currentIndex);
			timerHandler.postDelayed(this, 4000);
			currentIndex++;
		}
	};

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count is fixed by the views built in dealWithBanner.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position]);
			return mImageViews[position];
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the timer in step with swipes, marks the dot at position and clears every
			// other dot.
			currentIndex = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.point);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.point_uncheck);
				}
			}
		}

	}

}
