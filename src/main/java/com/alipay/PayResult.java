/*
 * Holds only the status, taken once in the constructor from the raw string that AlipayUtils posts.
 */
package com.alipay;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={};result={...}
 *
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	/**
	 * The text between key={ and the next "};", or the last '}' for the final field, since a value
	 * may hold braces itself. null when the key is missing.
	 */
	private String getValue(String rawResult, String key) {
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		// Skips the key and the two characters ={ so start lands on the value's first character,
		// e.g. resultStatus={9000}; gives 9000.
		start += key.length() + 2;
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
