/*
 * Highlights the user's level out of seven text views, using the "dengji" value passed in the
 * launching intent.
 */
package com.lee.together.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.lee.together.R;
import com.lee.together.ui.BaseActivity;

public class MyVipActivity extends BaseActivity {

	private TextView vip1;
	
	private TextView vip2;
	
	private TextView vip3;
	
	private TextView vip4;
	
	private TextView vip5;
	
	private TextView vip6;
	
	private TextView vip7;
	
	private int dengji = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vip_layout);
		
		// Bundle.getInt returns 0 when the key is absent, which replaces the default of 1, so no
		// level would be selected.
		dengji = getIntent().getExtras().getInt("dengji");
		
		initBar();
		initAttr();
	}
	
	private void initBar(){
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("我的等级");
	}
	
	private void initAttr(){
		vip1 = (TextView) findViewById(R.id.vip1);
		vip2 = (TextView) findViewById(R.id.vip2);
		vip3 = (TextView) findViewById(R.id.vip3);
		vip4 = (TextView) findViewById(R.id.vip4);
		vip5 = (TextView) findViewById(R.id.vip5);
		vip6 = (TextView) findViewById(R.id.vip6);
		vip7 = (TextView) findViewById(R.id.vip7);
		
		setVip(dengji);
	}
	
	/**
	 * Only the view whose number equals dengji is selected. For 3, only vip3 is selected; a value
	 * outside 1–7 selects none.
	 */
	private void setVip(int dengji){
		vip1.setSelected(dengji == 1);
		vip2.setSelected(dengji == 2);
		vip3.setSelected(dengji == 3);
		vip4.setSelected(dengji == 4);
		vip5.setSelected(dengji == 5);
		vip6.setSelected(dengji == 6);
		vip7.setSelected(dengji == 7);
	}
}
