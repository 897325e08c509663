/*
 * Helpers shared by the UI tests: a polling wait that drives the main looper, and a login made by
 * writing the stored preferences.
 */
package com.lee.together;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's requests and stores a member as a login does. */
public final class TestUtil {

	/** Runs the main looper until the condition holds (the reply of an AsyncTask has arrived). */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is ten seconds. fail throws an AssertionError, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs tasks posted to the main thread, such as a finished AsyncTask's result, before
			// the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The sleep gives worker threads time to finish their requests between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void loginAs(String loginname, String password) {
		App.getInstance().getPreUtils().username.setValue(loginname);
		App.getInstance().getPreUtils().userpass.setValue(password);
	}
}
