/*
 * Shows a centered long toast of the crash message from a new thread. Looper.prepare lets Toast
 * work off the main thread, and Looper.loop keeps this thread serving it until the process dies.
 */
package com.cloud.utils.crashlog;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

final class CrashToastThread extends Thread {
	
	final CrashHandler crashHandler;
	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast toast = Toast.makeText(crashHandler.context, "程序出错，即将退出:\r\n", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Looper.loop();
	}
}
