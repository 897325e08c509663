/*
 * Withdrawal form offering two payment methods, picked with a pair of check boxes that behave like
 * radio buttons. pay_account_type holds "1" for a payment account or "3" for a bank card.
 * tixianType() redraws the labels, the hints and the bank-name row for the current type. Each
 * check box listener sets the type, unchecks the other box and calls tixianType(). The confirm
 * button validates the fields that type requires, then checks that the amount parses as a whole
 * number of at least 300. The service-phone row starts a call intent.
 */
package com.lee.together.ui.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.welvetec.UIUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;

public class TixianActivity extends BaseActivity {

	private Context context;
	private Button saveBtn;
	private EditText tixian_count, bank_name, card_num, username;
	private CheckBox bank_img, anyPay;
	private TextView account_name;
	/**
	 * The listeners only ever assign "1" or "3", and tixianType() changes nothing for any other
	 * value.
	 */
	private String pay_account_type = "1";
	private LinearLayout bank_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_layout);
		context = this;
		initBar();
		initAttr();
	}

	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
	}

	/**
	 * For type "1" the bank-name row is hidden and card_num holds the account number. For type "3"
	 * the row is shown and card_num holds the card number. username holds the holder's name in
	 * both cases.
	 */
	private void tixianType() {
		if (pay_account_type.equals("1")) {
			bank_ll.setVisibility(View.GONE);
			account_name.setText("账号");
			UIUtil.setHintMid(card_num, "请输入支付宝账号");
			UIUtil.setHintMid(username, "请输入姓名");
		} else if (pay_account_type.equals("3")) {
			bank_ll.setVisibility(View.VISIBLE);
			account_name.setText("卡号");
			UIUtil.setHintMid(bank_name, "请输入银行全称");
			UIUtil.setHintMid(username, "请输入绑定银行卡姓名");
			UIUtil.setHintMid(card_num, "请输入银行卡卡号");
		}
	}

	private void initAttr() {
		account_name = (TextView) findViewById(R.id.account_name);
		bank_ll = (LinearLayout) findViewById(R.id.bank_ll);
		card_num = (EditText) findViewById(R.id.card_num);
		username = (EditText) findViewById(R.id.username);
		bank_name = (EditText) findViewById(R.id.bank_name);
		tixian_count = (EditText) findViewById(R.id.tixian_count);
		UIUtil.setHintMid(tixian_count, "请输入金额");

		anyPay = (CheckBox) findViewById(R.id.anypay_img);
		bank_img = (CheckBox) findViewById(R.id.bank_img);
		saveBtn = (Button) findViewById(R.id.save_button);
		saveBtn.setText("确        认");
		saveBtn.setOnClickListener(this);

		anyPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked event acts. When the other listener unchecks this box, this
				// listener fires with isChecked false and ignores it, which stops the two
				// listeners from toggling each other in a loop.
				if (isChecked) {
					pay_account_type = "1";
					bank_img.setChecked(false);
					tixianType();
				}
			}
		});
		bank_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pay_account_type = "3";
					anyPay.setChecked(false);
					tixianType();
				}
			}
		});
		// setChecked(true) fires the listener only if the box was unchecked. The direct
		// tixianType() call covers a layout where the box starts checked.
		anyPay.setChecked(true);
		tixianType();
		findViewById(R.id.kefu_phone1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_button:
			// Each failed check shows one toast and breaks out of the switch, so only the first
			// missing field is reported. The bank type needs card number, name and bank name; the
			// other type needs account and name.
			if (pay_account_type.equals("3")) {
				if (StringUtil.isEmptyOrNull(card_num.getText().toString()
						.trim())) {
					ToastUtil.toast(context, "银行卡号不能为空");
					break;
				}
				if (StringUtil.isEmptyOrNull(username.getText().toString()
						.trim())) {
					ToastUtil.toast(context, "绑定银行卡姓名不能为空");
					break;
				}
				if (StringUtil.isEmptyOrNull(bank_name.getText().toString()
						.trim())) {
					ToastUtil.toast(context, "银行全称不能为空");
					break;
				}
			} else {
				if (StringUtil.isEmptyOrNull(card_num.getText().toString()
						.trim())) {
					ToastUtil.toast(context, "支付宝账号不能为空");
					break;
				}
				if (StringUtil.isEmptyOrNull(username.getText().toString()
						.trim())) {
					ToastUtil.toast(context, "姓名不能为空");
					break;
				}
			}
			if (StringUtil.isEmptyOrNull(tixian_count.getText().toString()
					.trim())) {
				ToastUtil.toast(context, "提现金额不能为空");
				break;
			}
			// Example: "250" or "300.5" gets the minimum-amount toast, while "300" passes without
			// one.
			if (!isTixianCount()) {
				ToastUtil.toast(context, "求职方最低提现金额300元");
			}
			break;
		case R.id.kefu_phone1:
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:01000000000"));
			startActivity(phoneIntent);
		default:
			break;
		}
	}

	/**
	 * Returns true only when the trimmed text parses as an int of 300 or more. Empty text shows
	 * its own toast and returns false. Decimals or numbers too large for an int throw
	 * NumberFormatException and also return false.
	 */
	private boolean isTixianCount() {
		boolean vd = false;
		String count = tixian_count.getText().toString().trim();
		if (StringUtil.isEmptyOrNull(count)) {
			ToastUtil.toast(context, "请输入提现金额");
		} else {
			try {
				if (Integer.parseInt(tixian_count.getText().toString().trim()) >= 300) {
					vd = true;
				}
			} catch (NumberFormatException e) {
				// not a whole number: refused like an amount under 300
			}
		}
		return vd;
	}
}
