/*
 * Checks that the default uncaught-exception handler writes one crash record into the files dir,
 * kills its own process and exits with status 10. A security manager turns the exit into a
 * SecurityException so that the JVM running the tests keeps going.
 */
package com.http.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.lee.together.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class GlobalExceptionHandlerTest {

	@Test
	public void uncaughtExceptionIsRecordedBeforeTheAppEnds() throws Exception {
		// registered by App.onCreate; the exit at its end is refused here, else the tests end too
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Every permission is allowed except exit, so only the handler's exit call is stopped.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			// Reached only if the handler returns without calling exit.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 10", e.getMessage());
		} finally {
			// Removed in finally so that later tests run without the manager.
			System.setSecurityManager(null);
		}
		// The kill was recorded before exit threw, so the handler calls killProcess ahead of exit.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		File[] records = App.getInstance().getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
		// Exactly one record must exist, so a second crash file also fails the test.
		assertEquals(1, records.length);
		assertTrue(records[0].getName(), records[0].getName().matches("1\\.0-\\d+\\.stacktrace"));
		String record = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(record.contains("java.lang.IllegalStateException: boom"));
		assertTrue(record.contains("\"AppPacekage\":\"com.lee.together\""));
	}
}
