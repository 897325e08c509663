/*
 * Shows the user's QR code and offers sharing to QQ, QQ zone, WeChat friends and WeChat moments.
 * onCreate reads the "code" extra, measures the screen, draws the QR code, adds a share icon to
 * the navigation bar and prepares a hidden share dialog. onClick opens the dialog from that icon.
 * Each share button hands off to ShareUtil and then closes the dialog.
 */
package com.lee.together.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.attr.DialogUtil;
import com.google.zxing.WriterException;
import com.welvetec.IIntent;
import com.welvetec.UIUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.share.ShareUtil;
import com.zxing.encoding.EncodingHandler;

public class MineCodeActivity extends BaseActivity {
	
	private Context context;
	
	private ImageView code_img;
	
	private TextView name;
	
	private TextView info;
	
	private int screenW;
	
	private Dialog dialog;
	
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_code_layout);
		initBar();
		
		// The launcher must pass extras containing "code"; without any extras, getExtras() returns
		// null and this line throws.
		code = getIntent().getExtras().getString("code");
		
		context = this;
		
		// The screen width is read before initAttr, because it sizes the QR image view.
		screenW = UIUtil.getScreenWidth(context);
		
		initAttr();
		initDialog();
	}
	
	private void initAttr(){
		code_img = (ImageView) findViewById(R.id.code_img);
		UIUtil.setImageViewParams(context, code_img, screenW, 200, 200, -1);
		try {
			// The bitmap is generated at 400 px and shown in a view sized from the screen width.
			// On a WriterException the image view stays empty.
			Bitmap qrcodeBitmap = EncodingHandler.createQRCode(code, 400);// 400是二维码的大小
			code_img.setImageBitmap(qrcodeBitmap);
		} catch (WriterException e) {
		}
		
		View pView = LayoutInflater.from(context).inflate(R.layout.navigation_bar_img, null);
		ImageView img = (ImageView) pView.findViewById(R.id.navigation_imageview);
		getNavigationBar().setRightView(pView);
		img.setImageResource(R.drawable.share_img);
		img.setOnClickListener(this);
		
		name = (TextView) findViewById(R.id.mine_code_name);
		info = (TextView) findViewById(R.id.mine_code_info);
	}
	
	private void initDialog(){
		dialog = DialogUtil.showShare(context);
		dialog.findViewById(R.id.share_qq_zone).setOnClickListener(MineCodeActivity.this);
		dialog.findViewById(R.id.share_qq).setOnClickListener(MineCodeActivity.this);
		dialog.findViewById(R.id.share_wechatmoments).setOnClickListener(MineCodeActivity.this);
		dialog.findViewById(R.id.share_wechat).setOnClickListener(MineCodeActivity.this);
		
		// Kept hidden until the navigation bar share icon is tapped.
		dialog.dismiss();
	}
	
	private void initBar(){
		setupNavigationBar(R.id.navigation_top_bar);
		addBackBtn(null);
		setTitle("我的二维码");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The intent is used only by the two WeChat cases.
		Intent ii = IIntent.getInstance();
		
		switch (v.getId()) {
		case R.id.navigation_imageview:
			dialog.show();
			break;
		case R.id.share_qq_zone:
			// The first boolean is the only argument that differs from the share_qq case: false
			// here, true there.
			ShareUtil.addQQQZonePlatform(false, context, MineCodeActivity.this, "人人微商", "你觉得工资够用吗？\n人才好找吗？\n 赚钱/找人，竟如此简单！","http://api.example/");
			dialog.dismiss();
			break;
		case R.id.share_qq:
			ShareUtil.addQQQZonePlatform(true, context, MineCodeActivity.this, "人人微商", "你觉得工资够用吗？\n人才好找吗？\n 赚钱/找人，竟如此简单！","http://api.example/");
			dialog.dismiss();
			break;
		case R.id.share_wechatmoments:
			// The app logo is decoded as the image sent with the WeChat share; the moments and
			// friends cases differ only in the first flag.
			Bitmap momentsImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
			ShareUtil.wechatShare(true, context, ii, "人人微商", "你觉得工资够用吗？\n人才好找吗？\n 赚钱/找人，竟如此简单！",momentsImg);
			dialog.dismiss();
			break;
		case R.id.share_wechat:
			Bitmap friendImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
			ShareUtil.wechatShare(false, context, ii, "人人微商", "你觉得工资够用吗？\n人才好找吗？\n 赚钱/找人，竟如此简单！",friendImg);
			dialog.dismiss();
			break;			
		}
		
	}
}
