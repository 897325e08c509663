/*
 * Detail page for one record, passed as JSON in the "json" extra and parsed by Gson into a
 * YejiBean. The title and name view show the record's name, or loginname when the name is empty.
 * The view also shows the formatted city and the phone number and blanks the other fields. A phone
 * icon in the navigation bar dials the stored number, or shows a toast when there is none. The
 * chat button is hidden but still wired to open ChatActivity.
 */
package com.lee.together.ui.subordinate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvetec.IIntent;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.lee.together.ui.chat.ChatActivity;
import com.model.result.YejiBean;

public class SubordinateDetailActivity extends BaseActivity {
	private ImageView logo;
	private TextView name, city, email, address, tel, desc, zongyeji;
	private Context context;
	private String json = "";
	private YejiBean bean = null;
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persion_detail);
		context = this;
		// Parsing has to happen here, before initAttr(), which reads the bean's fields.
		json = getIntent().getExtras().getString("json");
		bean = new Gson().fromJson(json, YejiBean.class);
		initBar();
		initAttr();
	}

	private void initAttr() {

		findViewById(R.id.to_chat).setVisibility(View.GONE);
		findViewById(R.id.to_chat).setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.search_persion_icon);
		name = (TextView) findViewById(R.id.persion_name);
		city = (TextView) findViewById(R.id.persion_city);
		address = (TextView) findViewById(R.id.persion_address);
		zongyeji = (TextView) findViewById(R.id.person_zhongyeji);
		email = (TextView) findViewById(R.id.persion_email);
		tel = (TextView) findViewById(R.id.persion_tel);
		desc = (TextView) findViewById(R.id.persion_desc);
		setTitle((StringUtil.isEmptyOrNull(bean.name) ? bean.loginname
				: bean.name) + "的详细");

		name.setText(StringUtil.isEmptyOrNull(bean.name) ? bean.loginname
				: bean.name);
		city.setText(StringUtil.formatStr(bean.city));
		address.setText("");
		zongyeji.setText("");
		email.setText("");
		// After this line mobile is never null; it becomes "" when bean.tel is empty or null, and
		// onClick treats "" as having no contact.
		mobile = StringUtil.isEmptyOrNull(bean.tel) ? "" : bean.tel;
		tel.setText(StringUtil.isEmptyOrNull(bean.tel) ? "" : bean.tel);
		desc.setText("");

	}

	private void initBar() {
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);

		// The icon view is inflated with a null parent and set as the navigation bar's right-side
		// view. Its id, navigation_imageview, is the case onClick switches on.
		View view = LayoutInflater.from(context).inflate(
				R.layout.navigation_bar_img, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.navigation_imageview);
		img.setImageResource(R.drawable.icon_phone);
		img.setOnClickListener(this);
		getNavigationBar().setRightView(view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navigation_imageview:
			if (!StringUtil.isEmptyOrNull(mobile)) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + mobile));
				startActivity(phoneIntent);
			} else {
				ToastUtil.toast(context, "暂无联系方式");
			}
			break;
		case R.id.to_chat:
			Intent intent = IIntent.getInstance();
			intent.setClass(context, ChatActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
