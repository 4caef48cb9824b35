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
		ImageLoader.loaderThread = new ImageLoadThread();
		super.afterTest(method);
	}
}
