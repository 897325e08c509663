/*
 * Small string helpers: empty checks with a toast, a mobile number check, null-to-empty display
 * and date formatting.
 */
package com.welvetec;

import android.content.Context;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		// Only length 0 counts, so a string of spaces is not empty here.
		return str == null || str.length() == 0;
	}

	/**
	 * 为空时提示msg
	 * @return true when str is empty, after the toast
	 */
	public static boolean isToast(Context context, String str, String msg) {
		if (isEmptyOrNull(str)) {
			ToastUtil.toast(context, msg);
			return true;
		}
		return false;
	}

	/** The edit text's trimmed text, as isToast(Context, String, String) */
	public static boolean isToast(Context context, EditText editText, String msg) {
		// Trimming makes a field holding only spaces count as empty, so it toasts.
		return isToast(context, editText.getText().toString().trim(), msg);
	}

	/** 11 digits starting with 1, e.g. 13800138000 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit. 12800138000 fails on its second digit, a 12-digit
		// number fails on length, and a null mobile throws.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/** null shows as "" */
	public static String formatStr(String str) {
		return str == null ? "" : str;
	}

	public static String convertDateToStr(Date date, String pattern) {
		// A new formatter is made on each call, so no SimpleDateFormat instance, which keeps state
		// while formatting, is shared between callers.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
