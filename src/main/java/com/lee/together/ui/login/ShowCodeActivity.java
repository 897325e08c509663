/*
 * Shows, in show_code_img, a QR code that EncodingHandler.createQRCode builds from a fixed text
 * literal. If encoding throws a WriterException, the stack trace is printed and the image view
 * stays empty.
 */
package com.lee.together.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.welvetec.UIUtil;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.zxing.encoding.EncodingHandler;

/** 
 * 显示生成的二维码信息
 * */
public class ShowCodeActivity extends BaseActivity {
	private Context context;
	private int screenW = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_code_layout);
		context = this;
		ImageView img = (ImageView) findViewById(R.id.show_code_img);
		screenW = UIUtil.getScreenWidth(context);
		try {
			Bitmap qrcodeBitmap = EncodingHandler.createQRCode("这是二维码图片内容",
					400);
			img.setImageBitmap(qrcodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
