/*
 * Checked exception carrying a response code, sorted into server errors (500–599) and client
 * errors (400–499); 404 is client, 503 server, 302 neither.
 */
package com.http.exception;

/**
 * Exception class for business logic.
 */
public class BizException extends Exception {
	private static final long serialVersionUID = -1256276854614720821L;

	private int responseCode;

	public BizException(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public boolean isServerError() {
		return responseCode >= 500 && responseCode < 600;
	}

	public boolean isClientError() {
		return responseCode >= 400 && responseCode < 500;
	}
}
