/*
 * Publishes the application object through a static getter and holds process-wide state that the
 * activities read: the weather database, layout mode, progress bar and first-run flag. In builds
 * that are not debuggable it also installs the crash handler and starts a background task.
 */
package com.cloud.android.miniweatherex;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.ProgressBar;

import com.cloud.android.database.WeatherDatabase;
import com.cloud.utils.ImageLoader;
import com.cloud.utils.crashlog.CrashHandler;

public class AppContext extends Application {
	private static AppContext instance;

	static CrashHandler crashHandler;
	public static ProgressBar progressBar;
	public static int layoutMode;
	public static boolean firstRun = false;
	public WeatherDatabase weatherStore;
	ImageLoader imageLoader;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run.
		instance = this;
		// A zero debuggable bit means a release build, so only release builds get the crash
		// handler and the background task.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
			new Thread(new AppContextTask(this)).start();
		}
		weatherStore = new WeatherDatabase(this);
		imageLoader = new ImageLoader();
	}

}
