/*
 * Form for adding a new delivery address or editing an existing one. Extras from the address list
 * prefill the six fields and supply a nonzero addressId. Without extras the id stays 0, which
 * selects the "add" title and success toast. Submit checks the fields in order and posts one
 * update request carrying the id and the stored login name. On success the screen finishes, and
 * AddressManagerActivity reloads its list in onResume.
 */
package com.lee.together.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.model.ResultBean;
import com.model.req.UpdateaddressReq;

import java.io.IOException;

/**
 * 类描述：添加收货地址
 */
public class AddNewAddress extends BaseActivity {
	
	private Context context;
	/**
	 * 0 means a new address and any other value means an edit. It sets the title, the request id
	 * and the wording of the success toast.
	 */
	private int addressId = 0;
	private String telStr;
	private String nameStr;
	private String addressStr;
	private String codeStr;
	private String provinceStr;
	private String cityStr;
	
	private EditText city;
	private EditText province;
	private EditText code;
	private EditText address;
	private EditText name;
	private EditText tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_address);
		// With no extras every prefill string stays null and addressId stays 0, so the form opens
		// empty in add mode.
		if(this.getIntent().getExtras() != null){
			addressId = this.getIntent().getExtras().getInt("addressId");
			telStr = this.getIntent().getExtras().getString("addressTel");
			nameStr = this.getIntent().getExtras().getString("addressName");
			addressStr = this.getIntent().getExtras().getString("addressDes");
			codeStr = this.getIntent().getExtras().getString("addressCode");
			provinceStr = this.getIntent().getExtras().getString("addressProvince");
			cityStr = this.getIntent().getExtras().getString("addressCity");
		}
		context = this;
		initBar();
		initAttr();
	}
	
	private void initBar(){
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		if (addressId == 0) {
			setTitle("新增收货地址");
		}else{
			setTitle("修改收货地址");
		}
	}
	
	private void initAttr(){
		TextView tV_order_pay_submit = (TextView) findViewById(R.id.tV_order_pay_submit);
		tV_order_pay_submit.setOnClickListener(this);
		city = (EditText) findViewById(R.id.add_address_city);
		province = (EditText) findViewById(R.id.add_address_province);
		address = (EditText) findViewById(R.id.add_address_desc);
		name = (EditText) findViewById(R.id.add_address_name);
		tel = (EditText) findViewById(R.id.add_address_tel);
		code = (EditText) findViewById(R.id.add_address_code);
		// Prefill only runs when extras exist; otherwise the fields keep their layout defaults.
		if(this.getIntent().getExtras() != null){
			city.setText(cityStr);
			province.setText(provinceStr);
			address.setText(addressStr);
			name.setText(nameStr);
			tel.setText(telStr);
			code.setText(codeStr);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tV_order_pay_submit:
			// Each check that returns true stops the chain, so only the first failing field is
			// reported, in the order province, city, address, name, phone, postcode. addAddress
			// runs only when every check returns false.
			if(StringUtil.isToast(context, province,"请输入省份")){}
			else if(StringUtil.isToast(context, city,"请输入城市")){}
			else if(StringUtil.isToast(context, address,"请输入送货地址")){}
			else if(StringUtil.isToast(context, name,"请输入收货人姓名")){}
			else if(StringUtil.isToast(context, tel,"请输入收货人联系电话")){}
			else if(StringUtil.isToast(context, code,"请输入邮编")){}
			else {
				addAddress();
			}
			break;

		default:
			break;
		}
	}
	
	private void addAddress() {
		showDialog();
		new ServiceAsynTask<ResultBean>(){
			@Override
			protected ResultBean callService() throws IOException, JsonParseException, AssertionError, BizException, Exception {
				UpdateaddressReq bean=new UpdateaddressReq();
				// Add and edit use the same endpoint, and an id of 0 is what marks the request as
				// a new address.
				bean.id = addressId;
				bean.province = province.getText().toString().trim();
				bean.city = city.getText().toString().trim();
				bean.adrs = address.getText().toString().trim();
				bean.code = code.getText().toString().trim();
				bean.name = name.getText().toString().trim();
				bean.tel = tel.getText().toString().trim();
				// The owner is taken from the username stored in the app's preferences, not from
				// the form.
				bean.loginname = App.getInstance().getPreUtils().username.getValue();
				return ServiceHelper.getInstance().postData(ServiceHost.updateaddress(),new Gson().toJson(bean), ResultBean.class);
			}
			@Override
			protected void runWithResult(ResultBean result)throws Exception {
				hidDialog();
				// A result of 0 means success and closes the form. Any other value shows the
				// server's message and keeps the form open with the user's input.
				if(result.result == 0){
					if (addressId == 0) {
						ToastUtil.toast(context, "地址新增成功");
					}else{
						ToastUtil.toast(context, "地址修改成功");
					}
					finish();
				}else{
					ToastUtil.toast(context, result.mes);
				}
			}
			
			@Override
			protected void runWithError(ResultBean result, int iErrorCode)throws Exception {
				hidDialog();
				// On a request error the form stays open with its input, so the user can submit
				// again.
				linkError();
			}
		}.execute();
	}
}
