/*
 * Screen and image sizing helpers, plus a hint at a fixed text size. getImageWidthHeight supplies
 * the sizes that setImageViewParams uses to keep a view at a drawable's aspect.
 */
package com.welvetec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

public class UIUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Sizes the view to width; height is the given pixels, or with -1 keeps the picture's
	 * proportions, width * imgH / imgW.
	 */
	public static void setImageViewParams(Context context, ImageView view, int width, int imgW, int imgH, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		// Integer arithmetic truncates: width 720 for a 300 x 200 picture gives 720 * 200 / 300 =
		// 480. imgW 0 with height -1 throws ArithmeticException.
		params.height = height == -1 ? width * imgH / imgW : height;
		view.setLayoutParams(params);
	}

	/** 图片的宽高 {width, height} */
	public static int[] getImageWidthHeight(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Intrinsic sizes are in pixels after density scaling, and are -1 for drawables with no
		// size of their own, such as a plain colour.
		return new int[] { drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() };
	}

	/** 中号字的提示语 */
	public static void setHintMid(EditText editText, String hint) {
		SpannableString ss = new SpannableString(hint);
		// true makes 14 a dip size, so it scales with screen density. The span covers the whole
		// hint.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(ss);
	}
}
