/*
 * Holds constants shared across the app: the image cache directory on external storage,
 * third-party app IDs, payment type flags, activity request codes, share text and links, and
 * labels for tabs and order states.
 */
package com.welvetec;

import android.os.Environment;

import java.io.File;

public interface Config {
	/**
	 * The path is resolved once, when Config is first initialized. Nothing here creates the
	 * directory.
	 */
	File IMAGE_DISK_CACHE_DIR = new File(Environment.getExternalStorageDirectory(),"lee-together" + File.separator + "ImageCache");
	String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";//微信appId
	int ANYPAY = 0; //支付方式标记
	int WEICHAT_PAY = 1; //支付方式标记
	
	String type = "type";
	int RQ_TAKE_A_PHOTO = 2008;
	int RQ_PICK_A_PICTURE = 2009;
	int RQ_CROP_PIC = 2010;
	
	int CHOICE_ADDRESS = 1003;
	
	int WIDTH = 300;
	int HEIGHT = 300;
	String QQ_APPID = "QQ_APP_ID_PLACEHOLDER";
	String app_name = "人人微商";
	String app_name_res = "微商";
	String[] status={"未支付","待发货","待收货","已收货"};
	
	String qq_share_logo = "http://cdn.example/share_logo.png";
	String share_url = "http://share.example/";
	String share_content = "你觉得工资够用吗？\n人才好找吗？\n 赚钱/找人，竟如此简单！";
	boolean hidChat = true;
	
	int FIRST = 1;
	
	String[] search_tab = { "本月", "上月", "选择月份" };

	int MSG_SET_ALIAS = 1001;
	int MSG_SET_TAGS = 1002;
}
