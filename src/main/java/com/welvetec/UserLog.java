/*
 * Appends text lines to a fixed file on external storage through a lazily created singleton. Each
 * writeLog call opens the file in append mode, adds CRLF to the message, writes it and closes the
 * file. I/O errors are printed and swallowed, so a failed write is lost silently.
 */
package com.welvetec;

import java.io.FileWriter;
import java.io.IOException;

public class UserLog {

	private static UserLog instance;

	public synchronized static UserLog getInstance() {
		if (instance == null) {
			instance = new UserLog();
		}
		return instance;
	}

	public void writeLog(String log) {
		FileWriter writer = null;
		try {
			writer = new FileWriter("/sdcard/qd_log1.txt", true);
			log += "\r\n";
			writer.write(log);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
