/*
 * Serves as the process-wide uncaught-exception handler: on a crash it captures the stack trace
 * into the shared GlobalExceptionInfo, writes that record as JSON to a .stacktrace file in the
 * app's files directory, then kills the process. The previous default handler is kept, to be
 * called only when handleException reports false.
 */
package com.http.exception;

import android.content.Context;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private GlobalExceptionInfo info;

	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler,GlobalExceptionInfo pInfo) {
		defaultExceptionHandler = pDefaultExceptionHandler;
		info = pInfo;
	}
	public DefaultExceptionHandler(GlobalExceptionInfo pInfo,
			Context pAppContext) {
		// Read before register installs this object, so it holds whatever handler was set earlier,
		// not this one.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		info = pInfo;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultExceptionHandler != null) {
			defaultExceptionHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}
	private boolean handleException(Throwable ex) {
		if (ex == null) { return true; }
		collectCrashExceptionInfo(ex);
		writeToFile(getFileName());
		
		return true;
	}
	private void collectCrashExceptionInfo(Throwable ex) {
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);  
		ex.printStackTrace(printWriter);  
		ex.printStackTrace();
		info.StackTraceMassage = result.toString();  
		printWriter.close();
	}
	private String getFileName() {
		// The random suffix runs 0–99998: with FilesPath /data/f, AppVersion 1.2 and r=42 the
		// result is /data/f/1.2-42.stacktrace, and a repeated name overwrites the earlier file.
		int r = new Random().nextInt(99999);
		String versioninfo = info.AppVersion + "-" + Integer.toString(r);
		return info.FilesPath + "/" + versioninfo + ".stacktrace";
	}
	private void writeToFile(String pFileName) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(pFileName));
			writer.write(info.toJson());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
