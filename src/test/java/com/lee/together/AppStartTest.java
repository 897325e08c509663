/*
 * Starts the app under Robolectric and checks that App is set up and that the launcher entry opens
 * the login form.
 */
package com.lee.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.http.exception.DefaultExceptionHandler;
import com.lee.together.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentStartsAppAndShowsLoginForm() {
		App app = (App) RuntimeEnvironment.getApplication();
		// App.getInstance must return the very Application object that Robolectric created.
		assertSame(app, App.getInstance());
		// The handler is in place by the time the application has started, before any activity
		// runs.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This fails if the manifest's launcher activity changes.
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, so the layout is inflated before the fields are
		// checked.
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.username_edit).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password_edit).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
	}
}
