package com.cloud.utils;

import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;

/**
 * Each test creates the application again, but the app's statics outlive it: a device starts
 * ImageLoader's thread once per process, so every next test gets a new, unstarted one.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {
	@Override
	public void afterTest(Method method) {
		freshImageLoader();
		super.afterTest(method);
	}

	// For a test that starts the application again itself.
	public static void freshImageLoader() {
		ImageLoader.loaderThread = new ImageLoadThread();
	}
}
