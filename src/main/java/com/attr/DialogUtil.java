/*
 * Opens bottom sheets built from three layouts, each through one helper that styles the window and
 * shows it at once. The Dialog is returned so the caller can find views in it and dismiss it.
 */
package com.attr;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lee.together.R;

/**
 * 底部弹出的对话框：头像、分享、选择规格
 */
public class DialogUtil {

	/** 拍照、相册、取消 */
	public static Dialog showImg(Context context) {
		return show(context, R.layout.pop_headimg);
	}

	/** QQ空间、QQ、朋友圈、微信好友 */
	public static Dialog showShare(Context context) {
		return show(context, R.layout.pop_share);
	}

	/** 颜色、型号、数量和总价 */
	public static Dialog choiceOrder(Context context) {
		return show(context, R.layout.choice_type_style);
	}

	// Shown full width at the bottom of the screen; the caller dismisses it and shows it again.
	private static Dialog show(Context context, int layout) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// WRAP_CONTENT height lets the layout's own height decide how far up the sheet reaches,
		// while MATCH_PARENT spans the screen width.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
