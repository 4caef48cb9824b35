/*
 * Runs each test under Robolectric with its default class-loader rules, plus two packages that the
 * loader leaves uninstrumented so they load as ordinary test-classpath classes.
 */
package com.cloud.android.miniweatherex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, leaving org.apache.http to httpclient's jar instead of android-all's legacy copy,
 * and the stand-in server to one copy that every test stops and starts.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starting from the default configuration keeps every other rule; the two entries only add
		// exclusions, and the trailing dots mark them as package prefixes.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("server.").build();
	}
}
