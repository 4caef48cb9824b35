/*
 * Static helpers for debug logging and for appending timestamped entries to daily files under the
 * app's files directory. writeCrashLog writes to "cr/yyyy-MM-dd.cr" and writeLog to
 * "log/yyyy-MM-dd.log". A day's new file first gets a header of app label, package, version and
 * every android.os.Build field. debuggable is computed while the class loads, so
 * AppContext.getInstance() must already be usable then.
 */
package com.cloud.utils.crashlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.cloud.android.miniweatherex.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashLog {

	private static String TAG = "appvendor.example";
	private static boolean verbose = true;
	/**
	 * Read once from FLAG_DEBUGGABLE; logDebug and logInfo print only when it is set.
	 */
	private static final boolean debuggable = (AppContext.getInstance()
			.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

	/**
	 * Gives "<filesDir>/cr". CrashHandler.deleteOldLogs lists this same directory, so the two must
	 * stay in step.
	 */
	public static String getCrashDirPath(Context context) {
		StringBuilder dirPath = new StringBuilder();
		dirPath.append(context.getFilesDir().getAbsolutePath());
		dirPath.append(File.separator);
		dirPath.append("cr");

		return dirPath.toString();
	}

	public static void logDebug(String info) {
		if (debuggable)
			Log.d(TAG, info);
	}
	
	/**
	 * The TAG parameter hides the static field, so the caller's tag is used.
	 */
	public static void logInfo(String TAG,String info) {
		if (debuggable)
			Log.i(TAG, info);
	}
	

	/**
	 * Builds lines such as "Version:1.2 rv7" for versionName "1.2" and versionCode 7, with a null
	 * versionName becoming "". Then it adds one "name:value" line per Build field; a field that
	 * can't be read adds its exception message instead.
	 */
	private static StringBuilder collectDeviceInfo(Context context) {
		StringBuilder sb = new StringBuilder();

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);

			if (pi != null) {

				sb.append("APP:");
				String spn = pi.applicationInfo.loadLabel(pm).toString();
				sb.append(spn);
				sb.append("\n");

				sb.append("Package:");
				sb.append(pi.packageName);
				sb.append("\n");

				sb.append("Version:");
				String versionName = pi.versionName == null ? ""
						: pi.versionName;
				sb.append(versionName);
				sb.append(" rv");
				sb.append(pi.versionCode);
				sb.append("\n");

			}
		} catch (PackageManager.NameNotFoundException e) {
			sb.append("NameNotFoundException");
			sb.append("\n");
			Log.e(TAG, "Error while collect package info", e);
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				sb.append(field.getName());
				sb.append(":");
				// get(null) works because the Build fields are static.
				sb.append(field.get(null));
				sb.append("\n");

			} catch (Exception e) {
				sb.append(e.getMessage());
				Log.e(TAG, "Error while collect crash info", e);
			}
		}

		return sb;
	}

	public static void writeCrashLog(String info) {

		String crashDirPath = CrashLog.getCrashDirPath(AppContext
				.getInstance());

		File crashDir = new File(crashDirPath);
		crashDir.mkdirs();

		// The file is named by the local date, so all entries from one day share one file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		File logFile = new File(crashDir.getAbsolutePath()
				+ File.separator
				+ formatter.format(new Date())
				+ ".cr");

		// The header is written only when the file is new; its failures are ignored and the entry
		// is still appended.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
				StringBuilder deviceInfo = CrashLog
						.collectDeviceInfo(AppContext.getInstance());
				try {
					FileWriter writer = new FileWriter(logFile, true);
					writer.append(deviceInfo.toString());
					writer.flush();
					writer.close();
				} catch (Exception e) {
				}
			} catch (IOException e1) {
			}
		}

		try {
			Time nowDate = new Time();
			nowDate.setToNow();

			FileWriter writer = new FileWriter(logFile, true);
			// Each entry is on a new line: an RFC 3339 local timestamp, then " >>", then the text.
			writer.append("\n" + nowDate.format3339(false) + " >>" + info);
			writer.flush();
			writer.close();
		} catch (IOException e) {
		}

	}
	
	/**
	 * Same as writeCrashLog, but uses the "log" directory and the ".log" suffix. Crashes from
	 * CrashHandler land here, outside what deleteOldLogs lists.
	 */
	public static void writeLog(String info) {

		String crashDirPath = AppContext.getInstance()
				.getFilesDir().getAbsolutePath() + File.separator + "log";

		File crashDir = new File(crashDirPath);
		crashDir.mkdirs();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		File logFile = new File(crashDir.getAbsolutePath()
				+ File.separator
				+ formatter.format(new Date())
				+ ".log");

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
				StringBuilder deviceInfo = CrashLog
						.collectDeviceInfo(AppContext.getInstance());
				try {
					FileWriter writer = new FileWriter(logFile, true);
					writer.append(deviceInfo.toString());
					writer.flush();
					writer.close();
				} catch (Exception e) {
				}
			} catch (IOException e1) {
			}
		}

		try {
			Time nowDate = new Time();
			nowDate.setToNow();

			FileWriter writer = new FileWriter(logFile, true);
			writer.append("\n" + nowDate.format3339(false) + " >>" + info);
			writer.flush();
			writer.close();
		} catch (IOException e) {
		}

	}

}
