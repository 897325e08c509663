/*
 * Runs callService on the AsyncTask background thread and hands the outcome to runWithResult or
 * runWithError on the UI thread. The errorCode field carries the state between the two threads. It
 * stays -1 on success and becomes 0 when callService throws, in which case the result passed on is
 * null.
 */
package com.http.webservice;

import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.http.exception.BizException;

import java.io.IOException;

public abstract class ServiceAsynTask<T> extends AsyncTask<Void, Void, T> {

	private int errorCode = -1;

	@Override
	protected T doInBackground(Void... params) {
		T result = null;
		try {
			result = callService();
		} catch (Exception e) {
			e.printStackTrace();
			this.errorCode = 0;
		}
		return result;
	}

	@Override
	protected void onPostExecute(T result) {
		// Exceptions thrown by either callback are printed and swallowed, so a failing handler
		// does not crash the task.
		if (errorCode == -1) {
			try {
				runWithResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				runWithError(result, errorCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract T callService() throws IOException, JsonParseException, AssertionError, BizException, Exception;

	protected abstract void runWithError(T result, int error) throws Exception;

	protected abstract void runWithResult(T result) throws Exception;
}
