/*
 * A singleton uncaught-exception handler for the process. init stores a context and installs it as
 * the default handler. On a crash it shows a toast, writes the message and stack traces through
 * CrashLog.writeLog, waits and kills the process. deleteOldLogs uploads and removes the ".cr"
 * files.
 */
package com.cloud.utils.crashlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.TreeSet;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler instance;

	Context context;

	private CrashHandler() {

	}

	/**
	 * Creates the instance on the first call.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Must run before deleteOldLogs or any crash, since both use context.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * A TreeSet sorts the names, and the yyyy-MM-dd names sort by date, so the oldest file goes
	 * first. Each file is uploaded and then deleted.
	 */
	public void deleteOldLogs() {
		String crashDirPath = CrashLog.getCrashDirPath(context);

		File dir = new File(crashDirPath);
		String[] children = dir.list(new CrashFileFilter(this));
		if (children != null && children.length > 0) {
			TreeSet<String> nameSet = new TreeSet<String>();
			nameSet.addAll(Arrays.asList(children));

			for (String name : nameSet) {
				File child = new File(CrashLog.getCrashDirPath(context), name);
				CrashUploader.uploadFile(child.getAbsolutePath());
				child.delete();
			}
		}
	}

	public void uncaughtException(Thread t, Throwable ex) {
		if (ex == null) {
			Log.w("CrashHandler", "handleException --- ex==null");

		} else {

			// The toast gets its own looper thread so it can appear while this thread is busy
			// writing the log and sleeping.
			CrashToastThread toastThread = new CrashToastThread(this);
			
			
			toastThread.start();

			StringBuilder info = new StringBuilder();

			if (ex.getLocalizedMessage() != null) {
				info.append("\n");
				info.append("Exception:");
				info.append(ex.getLocalizedMessage());
				info.append("\n");
			}

			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);

			// Walks the cause chain and appends each throwable's trace.
			do {
				ex.printStackTrace(printWriter);
				ex = ex.getCause();
			} while (ex != null);

			info.append("Stack Trace:");
			info.append(writer.toString());
			info.append("\n");

			printWriter.close();

			CrashLog.writeLog(info.toString());

		}

		// The 5-second pause gives the toast time to show before the process is killed.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Log.e("CrashHandler", "Error : ", e);
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);

	}
}
