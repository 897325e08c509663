/*
 * Callers set up a request through the chained setters, then call send. send opens a fresh
 * connection, writes the buffered body only for POST, and stores the status code and the whole
 * reply in fields. isSuccessful, getResponseCode and getBodyAsString read those fields afterwards.
 */
package com.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request on HttpURLConnection: GET (readMode) or POST (createMode). The body is read
 * into memory once, so send() can be called again. A gzip reply is unpacked.
 */
public class HttpHelper {

	/**
	 * Milliseconds, 20 seconds each unless changed with the setters before send.
	 */
	private int CONNECTION_TIMEOUT = 20 * 1000;
	private int READ_TIMEOUT = 20 * 1000;

	private String method = "GET";
	private String url;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private ByteArrayOutputStream body;
	private int responseCode = 0;
	private byte[] responseBody;
	/**
	 * Decodes the reply text; it is replaced by the charset named in a reply's Content-Type.
	 */
	private String charset = "utf-8";

	public HttpHelper() {
		this(0);
	}

	/**
	 * size is only a hint for the body buffer: callers pass a length in chars, the bytes sent are
	 * the body's own.
	 */
	public HttpHelper(int size) {
		// E.g. size 0 still gives a 32-byte buffer, which grows as the body is written.
		body = new ByteArrayOutputStream(Math.max(size, 32));
	}

	public HttpHelper readMode() {
		method = "GET";
		return this;
	}

	public HttpHelper createMode() {
		method = "POST";
		return this;
	}

	public HttpHelper url(String url) {
		this.url = url;
		return this;
	}

	public HttpHelper header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public HttpHelper body(InputStream in) throws IOException {
		// reset drops any earlier body, so each call replaces it rather than appending; the stream
		// is read to its end and closed here.
		body.reset();
		byte[] buf = new byte[8 * 1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		return this;
	}

	public void send() throws IOException {
		// Cleared first so that a send which throws leaves no result from an earlier one.
		responseCode = 0;
		responseBody = null;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if ("POST".equals(method)) {
				byte[] bytes = body.toByteArray();
				conn.setDoOutput(true);
				// The length is known from the buffer, so the body goes out with a fixed
				// Content-Length rather than in chunks.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			responseCode = conn.getResponseCode();
			// For 400 and above the reply comes from the error stream; either stream may be null,
			// which leaves responseBody null.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return;
			}
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			String type = conn.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				// Takes everything after charset=, e.g. text/html; charset=GBK gives GBK.
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			responseBody = bos.toByteArray();
		} finally {
			// disconnect runs even when a read throws, and the exception still reaches the caller.
			conn.disconnect();
		}
	}

	public boolean isSuccessful() {
		// responseCode is 0 before any send, so that reads as not successful.
		return responseCode >= 200 && responseCode < 300;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/** The reply as text, or null when there was none. */
	public String getBodyAsString() throws IOException {
		return responseBody == null ? null : new String(responseBody, charset);
	}

	public void setCONNECTION_TIMEOUT(int timeout) {
		CONNECTION_TIMEOUT = timeout;
	}

	public void setREAD_TIMEOUT(int timeout) {
		READ_TIMEOUT = timeout;
	}
}
