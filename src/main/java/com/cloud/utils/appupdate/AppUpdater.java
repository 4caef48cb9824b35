/*
 * Checks for a newer app version or downloads it, depending on the "type" extra of the start
 * intent. A check runs VersionCheckThread, which fills updateInfo through VersionChecker and posts
 * a result code to the handler. A download runs DownloadThread, which writes apkFile and reports
 * progress back through sendToHandler. UpdateHandler runs on the main looper and turns those codes
 * into toasts and notifications, or stops the service. updateInfo, apkFile, progress, silent and
 * notificationManager are shared by the service, both threads and the handler, so onCreate must
 * have run before any thread starts.
 */
package com.cloud.utils.appupdate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.cloud.android.miniweatherex.R;

import java.io.File;

public class AppUpdater extends Service {
	/**
	 * Filled by VersionCheckThread through checkUpdate; DownloadThread reads url and latestVersion
	 * from it, and UpdateHandler reads changelog.
	 */
	VersionChecker updateInfo;
	NotificationManager notificationManager;
	UpdateHandler handler;
	/**
	 * Set by DownloadThread before writing; UpdateHandler case 3 builds the install intent from
	 * it.
	 */
	File apkFile;
	/**
	 * When true, the "checking" toast and the "already latest" toast are skipped and the 24-hour
	 * throttle applies.
	 */
	boolean silent = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		updateInfo = new VersionChecker(getApplication().getPackageName());
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Created in onCreate, which runs on the main thread, so the handler processes
		// worker-thread messages on the main looper.
		handler = new UpdateHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the installed versionCode, or -1 if the lookup fails. VersionCheckThread compares it
	 * with latestVersion, so -1 makes any remote version of 0 or more count as newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			// The extra defaults to 0, so an intent without "type" is treated as a check request.
			if (DownloadThread.OPERATION_TYPE_DOWNLOAD == intent.getIntExtra(
					"type", 0)) {
				// 下载状态
				if (progress > 0) {
					// a download is running already: its progress notification was tapped
					return START_NOT_STICKY;
				}
				// Showing 1% right away makes progress greater than 0, so further download taps
				// return early until the handler resets progress to 0 on success or failure.
				Toast.makeText(getApplicationContext(), "正在下载..", Toast.LENGTH_LONG).show();
				showProgressNotification(1);
				new DownloadThread(this).start();

			} else {
				// 检查更新
				silent = intent.getBooleanExtra("slient", true);
				if (!silent)
					Toast.makeText(getApplicationContext(), "正在检查版本",
							Toast.LENGTH_LONG).show();

				long lastcheck = getSharedPreferences("version", 0).getLong(
						"lastcheck", 0);

				// 86400 * 1000 = 86,400,000 ms, which is 24 hours. For example, a silent request
				// made 10 hours after the last successful check stops at once. Non-silent requests
				// always check.
				if (silent
						&& (System.currentTimeMillis() - lastcheck < 86400 * 1000)) {
					stopSelf();
				} else {

					boolean isNetAvailable = false;

					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cm != null) {
						NetworkInfo info = cm.getActiveNetworkInfo();
						if (info != null) {
							// The network counts as available only when the active network reports
							// both connected and state CONNECTED.
							if (info.isConnected()
									&& info.getState() == NetworkInfo.State.CONNECTED)
								isNetAvailable = true;
						}
					}

					if (isNetAvailable) {
						int versionCode = getVersionCode(this);
						new VersionCheckThread(this, versionCode).start();
						return START_NOT_STICKY;
					} else {
						stopSelf();
					}
				}
			}
		}

		else {
			stopSelf();
		}

		return START_NOT_STICKY;
	}

	/**
	 * Last percentage shown, where 0 means no download is running. It is read by onStartCommand
	 * and written here and by UpdateHandler.
	 */
	int progress = 0;

	/**
	 * Rebuilds the notification only when the percentage rises, so repeats from DownloadThread do
	 * nothing (37 followed by 37 is ignored). Notification id 0 is shared with UpdateHandler, so
	 * each notification replaces the previous one. A tap sends a download-type intent that returns
	 * early while progress is greater than 0.
	 */
	@SuppressWarnings("deprecation")
	void showProgressNotification(int progress) {

		if (progress > this.progress) {
			this.progress = progress;

			Intent i = new Intent(this,getClass());
			i.putExtra("type", DownloadThread.OPERATION_TYPE_DOWNLOAD);
			PendingIntent pendingIntent = PendingIntent.getService(this,
					DownloadThread.OPERATION_TYPE_DOWNLOAD, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder = mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setContentTitle("正在更新" + getString(R.string.app_name));
			mBuilder.setContentText("已下载：" + progress + "% ");
			mBuilder = mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setProgress(100, progress, false);
			// ongoing notification flag
			mBuilder.setOngoing(true);
			notificationManager.notify(0, mBuilder.build());
		}
	}

	/**
	 * Called from DownloadThread's thread; it passes the code and value to the handler so that UI
	 * work happens on the main thread.
	 */
	final void sendToHandler(int what, int arg1) {
		Message m = handler.obtainMessage();
		m.what = what;
		m.arg1 = arg1;
		handler.sendMessage(m);
	}
}
