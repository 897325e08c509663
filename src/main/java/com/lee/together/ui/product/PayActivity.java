/*
 * Shows the amount to pay and lets the user pick one of two payment channels, then passes the
 * order number and price from the launching intent to the Alipay helper or the WeChat Pay helper.
 * onCreate reads the extras, binds the views and starts check(). check() decides WeChat support at
 * once, and Alipay support on a background thread whose answer returns through mHandler. onClick
 * uses those two flags, the checked boxes and pay_type to choose between a toast and a payment
 * call. Alipay results also come back through mHandler.
 */
package com.lee.together.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.AlipayUtils;
import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.welvetec.Config;
import com.welvetec.ToastUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weichatpay.MicroPayUtil;

/**
 * 支付 
 *
 */
public class PayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		context=this;
		// Price and order number are kept as raw strings and passed unchanged to the amount label
		// and to both payment helpers.
		product_price=getIntent().getExtras().getString("product_price");
		number=getIntent().getExtras().getString("number");
		initBar();
		initAttr();
		check();
	}
	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
	}	
	private CheckBox anyPay;
	private CheckBox wechatPay;
	private TextView countNum;
	private String number="";
	private String product_price="";
	private Button sure_chongzhi;
	/**
	 * The default alone never starts a payment, because onClick refuses to pay unless one of the
	 * two boxes is checked.
	 */
	private int pay_type=Config.ANYPAY;
	/**
	 * The two boxes act as a radio pair through their listeners. Checking one unchecks the other
	 * and sets pay_type to ANYPAY or WEICHAT_PAY. Unchecking leaves pay_type at the last
	 * checked choice.
	 */
	private void initAttr(){
		user_yue_in_vip = (CheckBox) findViewById(R.id.user_yue_in_vip);
		yue_num = (TextView) findViewById(R.id.yue_num);
		countNum=(TextView)findViewById(R.id.chongzhi_num);
		countNum.setText(product_price+"元");
		anyPay=(CheckBox)findViewById(R.id.anypay_img);
		anyPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					wechatPay.setChecked(false);
					pay_type=Config.ANYPAY;
				}
			}
		});
		wechatPay=(CheckBox)findViewById(R.id.wechatpay_img);
		wechatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					anyPay.setChecked(false);
					pay_type=Config.WEICHAT_PAY;
				}
				
			}
		});
		sure_chongzhi=(Button)findViewById(R.id.sure_chongzhi);
		sure_chongzhi.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure_chongzhi:
			// Support is tested before selection. With nothing checked, the default ANYPAY and
			// Alipay unsupported, the user sees the Alipay message rather than the prompt to
			// choose a method.
			if(!isPaySupportedAlipay&&pay_type==Config.ANYPAY){
				ToastUtil.toast(context, "当前环境不支持支付宝支付");
			}else if(!isPaySupportedWeichat&&pay_type==Config.WEICHAT_PAY){
				ToastUtil.toast(context, "当前环境不支持微信支付");
			}else if(!wechatPay.isChecked()&&!anyPay.isChecked()){
				ToastUtil.toast(context, "请选择支付方式");
			}else if(pay_type==Config.WEICHAT_PAY){
				wechatpay(number, product_price);
			}else{
				pay(number, product_price);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread. Both
	 * the Alipay helper (what 1) and the check thread (what 2) post here, so toasts and flag
	 * writes happen on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the raw result string. Status 9000 is success and 8000 is pending;
				// any other status, including a missing one (TextUtils.equals accepts null),
				// counts as failure.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.toast(context, "支付成功");
				} else if(TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.toast(context, "支付结果确认中");
				}else {
					ToastUtil.toast(context, "支付失败");
				}
				break;
			case 2:
				// Arrives some time after onCreate. Until then the flag keeps its true default, so
				// an early tap can still go to Alipay.
				isPaySupportedAlipay = (Boolean) msg.obj;
				break;

			default:
				break;
			}
		}
	};
    private boolean isPaySupportedAlipay=true;
    private boolean isPaySupportedWeichat=true;

    private void check() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		int wxSdkVersion = msgApi.getWXAppSupportAPI();
		// 微信版本是否支持支付
		if (wxSdkVersion >= 570425345) {
			isPaySupportedWeichat = true;
		} else {
			isPaySupportedWeichat = false;
		}
    	// checkAccountIfExist is a blocking query, so it runs on its own thread and reports back
    	// as message 2.
    	Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
    }
	private void pay(String order_num,String price){
		AlipayUtils alipayUtils = new AlipayUtils(this, mHandler);
		// The order number and price go to the helper, which reports the outcome to mHandler as
		// message 1.
		alipayUtils.pay("微商", "人人微商", price, order_num,"", "");
	}
	private void wechatpay(String out_trade_no,String total_price){
		MicroPayUtil weichat = new MicroPayUtil();
		weichat.StartMicroPay(context,"EveryoneMicro",total_price,out_trade_no,"");

	}
	private TextView yue_num;
	private CheckBox user_yue_in_vip;

	private Context context;
}
