/*
 * Shows an order confirmation screen for one product, lets the user change the quantity and pick a
 * delivery address, then submits the order and moves on to payment. The product's logo, name, unit
 * price, color, size and starting quantity arrive as intent extras in onCreate. A request for the
 * address list fills the receiver fields from the first record. Tapping the address row opens
 * AddressManagerActivity in choice mode, and onActivityResult copies the picked address back into
 * the same fields and addressId. Submitting posts the current count and a total built from the
 * unit price, and a returned order number opens PayActivity.
 */
package com.lee.together.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.Config;
import com.welvetec.IIntent;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.set.AddressManagerActivity;
import com.model.req.AddorderReq;
import com.model.req.RowsBean;
import com.model.result.AddressBean;
import com.model.result.AddresslistBean;
import com.model.result.SubOrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class SureOrderActivity extends BaseActivity {

	private Context context;
	private TextView tV_order_pay_submit;
	
	private EditText memo;
	private TextView shouhuo_address;
	private TextView shouhuo_name;
	private TextView shouhuo_tel;
	private TextView sure_order_price;
	private TextView sure_order_name;
	private TextView total_price;
	private TextView count_text;
	private ImageView sure_order_logo;
	private TextView chicun_yanse;
	
	private int product_id = 0;
	/**
	 * Stays 0 until an address is loaded from the list or chosen on the picker screen; it is sent
	 * unchanged as address_id when the order is submitted.
	 */
	private int addressId = 0;
	private String product_logo;
	private String product_name;
	private String product_price;
	/**
	 * Raw quantity string from the intent; after parsing it is only used for the first display,
	 * while later changes live in count.
	 */
	private String product_num;
	private String yanse;
	private String chicun;
	/**
	 * Current quantity. The minus button keeps it at 1 or more, and it drives the shown total, the
	 * submitted geshu and zongjia, and the amount handed to PayActivity.
	 */
	private int count = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order);
		context = this;
		yanse = this.getIntent().getExtras().getString("yanse");
		chicun = this.getIntent().getExtras().getString("chicun");
		product_num = this.getIntent().getExtras().getString("count");
		// The quantity extra is a string, so it is parsed here; a non-numeric value throws
		// NumberFormatException during onCreate.
		count = Integer.parseInt(product_num);
		product_id = this.getIntent().getExtras().getInt("product_id");
		product_logo = this.getIntent().getExtras().getString("product_logo");
		product_price = this.getIntent().getExtras().getString("product_price");
		product_name = this.getIntent().getExtras().getString("product_name");
		initBar();
		// initAttr binds the TextViews that the address response later writes to, so it has to run
		// before addresslist starts the request.
		initAttr();
		addresslist();
		App.getInstance().addActivity(SureOrderActivity.this);
	}
	
	private void initBar(){
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("确认订单");
	}
	
	private void addresslist() {
		showDialog();
		new ServiceAsynTask<AddresslistBean>(){
			@Override
			protected AddresslistBean callService() throws IOException, JsonParseException, AssertionError, BizException, Exception {
				// Asks for rows 0 to 2 of the address list; only the first returned record is
				// used, as the default delivery address.
				RowsBean model=new RowsBean();
				model.rows_begin=0;
				model.rows_end = 2;
				return ServiceHelper.getInstance().postData(ServiceHost.addresslist(),new Gson().toJson(model), AddresslistBean.class);
			}
			@Override
			protected void runWithResult(AddresslistBean result)throws Exception {
				hidDialog();
				dealWithResult(result);
			}
			
			@Override
			protected void runWithError(AddresslistBean result, int iErrorCode)throws Exception {
				hidDialog();
			}
		}.execute();
	}
	
	/**
	 * Handles the address list response; a null or empty recordset leaves the receiver fields
	 * blank and addressId at 0.
	 */
	private void dealWithResult(AddresslistBean bean){
		if(bean.recordset!=null && bean.recordset.size()>0){
			AddressBean addressBean = bean.recordset.get(0);
			addressId = addressBean.id;
			shouhuo_name.setText(addressBean.name);
			shouhuo_tel.setText(addressBean.tel);
			shouhuo_address.setText(addressBean.adrs);
		}
	}
	
	private void addorder() {
		showDialog();
		new ServiceAsynTask<SubOrderBean>(){
			@Override
			protected SubOrderBean callService() throws IOException, JsonParseException, AssertionError, BizException, Exception {
				AddorderReq bean=new AddorderReq();
				bean.product_id = product_id;
				bean.geshu = count;
				// The freight field is always sent empty; the total is unit price times count, so
				// "12.5" with count 2 is sent as "25.0".
				bean.yufei = "";
				bean.zongjia = String.valueOf(Double.parseDouble(product_price) * count);
				bean.yanse = yanse;
				// The note is read from the EditText when the request is built, so it holds
				// whatever is typed at submit time.
				bean.memo = memo.getText().toString().trim();
				bean.address_id = addressId;
				return ServiceHelper.getInstance().postData(ServiceHost.addorder(),new Gson().toJson(bean), SubOrderBean.class);
			}
			@Override
			protected void runWithResult(SubOrderBean result)throws Exception {
				hidDialog();
				dealWithResult(result);
			}
			
			@Override
			protected void runWithError(SubOrderBean result, int iErrorCode)throws Exception {
				hidDialog();
				// On a request error only the dialog is closed and linkError is shown; the screen
				// stays open so the user can submit again.
				linkError();
			}
		}.execute();
	}
	
	/**
	 * Overload for the submit response. Only a non-empty order number leads to PayActivity; an
	 * empty one ends the flow with no message.
	 */
	private void dealWithResult(SubOrderBean bean) {
		if(!StringUtil.isEmptyOrNull(bean.number)){
			Intent intent = IIntent.getInstance();
			intent.setClass(context, PayActivity.class);
			intent.putExtra("number", bean.number);
			// The amount is recomputed the same way as zongjia, so the payment screen shows the
			// total that was submitted.
			intent.putExtra("product_price", String.valueOf(Double.parseDouble(product_price) * count));
			startActivity(intent);
		}
	}
	
	private void initAttr(){
		memo = (EditText) findViewById(R.id.memo);
		chicun_yanse = (TextView) findViewById(R.id.sure_order_chicun_yanse);
		LinearLayout to_address = (LinearLayout) findViewById(R.id.to_address);
		// The address row, the confirm button and both quantity buttons all send their clicks to
		// onClick below.
		to_address.setOnClickListener(this);
		shouhuo_address = (TextView) findViewById(R.id.shouhuo_address);
		shouhuo_tel = (TextView) findViewById(R.id.shouhuo_tel);
		shouhuo_name = (TextView) findViewById(R.id.shouhuo_name);
		sure_order_price = (TextView) findViewById(R.id.sure_order_price);
		sure_order_name = (TextView) findViewById(R.id.sure_order_name);
		sure_order_logo = (ImageView) findViewById(R.id.sure_order_logo);
		tV_order_pay_submit = (TextView) findViewById(R.id.tV_order_pay_submit);
		tV_order_pay_submit.setText("确定");
		tV_order_pay_submit.setOnClickListener(this);
		total_price = (TextView) findViewById(R.id.total_price);
		count_text = (TextView) findViewById(R.id.count_text);
		LinearLayout count_cub = (LinearLayout) findViewById(R.id.count_cub);
		count_cub.setOnClickListener(this);
		LinearLayout count_add = (LinearLayout) findViewById(R.id.count_add);
		count_add.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(product_logo, sure_order_logo);
		sure_order_name.setText(product_name);
		
		// "yanse" may be "name;hexcolor", in which case the name is shown in that color
		if(yanse.contains(";")){
			// Only the parts before and after the first ";" are used, so chicun "XL" with yanse
			// "Red;ff0000" shows "XL" then "Red" in color #ff0000, with no space between them,
			// unlike the plain branch.
			chicun_yanse.setText(Html.fromHtml(chicun + "<font color=\"#" + yanse.split(";")[1] + "\">" + yanse.split(";")[0] + "</font>"));
		}else{
			chicun_yanse.setText(chicun + " " + yanse);
		}
		
		count_text.setText(product_num);
		sure_order_price.setText("￥" + product_price);
		// Uses product_num again, which still equals count here; price "12.5" and count "2"
		// display "总价:25.0".
		total_price.setText("总价:" + Double.parseDouble(product_price) * Integer.parseInt(product_num));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = IIntent.getInstance();
		switch (v.getId()) {
		// Opens the address list in choice mode; the result comes back under Config.CHOICE_ADDRESS
		// in onActivityResult.
		case R.id.to_address:
			intent.setClass(context, AddressManagerActivity.class);
			intent.putExtra("isChoice", true);
			startActivityForResult(intent, Config.CHOICE_ADDRESS);
			break;
		case R.id.count_cub:
			// At 1 the quantity does not drop and a toast is shown instead, which keeps count at 1
			// or more.
			if(count <= 1){
				ToastUtil.toast(context, "商品数量不能小于1");
			}else{
				count --;
				count_text.setText(String.valueOf(count));
				total_price.setText("总价:" + (Double.parseDouble(product_price) * count));
			}
			break;
		case R.id.count_add:
			// No upper limit is applied; each tap adds one and refreshes the count and total.
			count ++;
			count_text.setText(String.valueOf(count));
			total_price.setText("总价:" + (Double.parseDouble(product_price) * count));
			break;
		case R.id.tV_order_pay_submit:
			addorder();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case Config.CHOICE_ADDRESS:
			// The result code is not checked. A result with no intent or no extras keeps the
			// current address, and a missing addressId reads as 0.
			if(intent != null && intent.getExtras() != null){
				String addressName = intent.getExtras().getString("addressName");
				String addressTel = intent.getExtras().getString("addressTel");
				String addressDes = intent.getExtras().getString("addressDes");
				addressId = intent.getExtras().getInt("addressId");
				shouhuo_name.setText(addressName);
				shouhuo_tel.setText(addressTel);
				shouhuo_address.setText(addressDes);
			}
			break;
		}
	}
}
