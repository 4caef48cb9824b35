/*
 * Runs APK downloads as a started service and registers DownloadReceiver for the download action
 * for as long as it lives. startDownload records the app name, shows a progress notification under
 * a fresh id, adds a DownloadTask and starts a DownloadThread. The notification maps, name list
 * and task list are shared with those helpers, each group behind its own lock object. installApk
 * hands a finished file to the system's package installer.
 */
package com.cloud.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cloud.android.weather.AppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the APKs that the recommend page asks for, one notification each, and opens the
 * installer when a file is complete.
 */
public class DLAService extends Service {
	/**
	 * There is one lock per group of collections, so notification updates never wait on the name
	 * or task lists.
	 */
	final Object notificationLock = new Object();
	final Object namesLock = new Object();
	final Object tasksLock = new Object();
	final HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	final HashMap<Integer, RemoteViews> notificationViews = new HashMap<Integer, RemoteViews>();
	final ArrayList<String> downloadingNames = new ArrayList<String>();
	final ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	DownloadHandler handler;
	NotificationManager notificationManager;
	private DownloadReceiver receiver;
	/**
	 * Incremented in startDownload without a lock.
	 */
	private int nextNotifyId = 1000;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built on the main looper, so the handler's messages run on the UI thread.
		handler = new DownloadHandler(this, Looper.getMainLooper(), this);
		receiver = new DownloadReceiver(this);
		registerReceiver(receiver, new IntentFilter("MiniWeather.intent.apkdownload.action"));
	}

	@Override
	public void onDestroy() {
		// This matches the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// Shows the progress notification and starts the download thread of the app.
	void startDownload(AppBean app) {
		synchronized (namesLock) {
			downloadingNames.add(app.getName());
		}
		// The first download gets 1000 and the next 1001. The same id keys the notification, its
		// PendingIntent, both maps, the task and the thread.
		int notifyId = nextNotifyId++;
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification);
		views.setTextViewText(R.id.process, "已下载0%");
		// The maximum is 100 and the progress 0; false makes the bar determinate.
		views.setProgressBar(R.id.download_progress, 100, 0, false);
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(app.getName())
				.setContent(views)
				.setContentIntent(PendingIntent.getActivity(this, notifyId, new Intent(), 0))
				.setOngoing(true)
				.build();
		synchronized (notificationLock) {
			notifications.put(notifyId, notification);
			notificationViews.put(notifyId, views);
			notificationManager.notify(notifyId, notification);
		}
		DownloadTask task = new DownloadTask(this, notifyId);
		// The task is marked active before it is listed, so it is never seen in the list inactive.
		task.active = true;
		synchronized (tasksLock) {
			downloadTasks.add(task);
		}
		new DownloadThread(this, app.getName(), app.getUrl(), notifyId).start();
	}

	static void installApk(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the file to the package installer; FLAG_ACTIVITY_NEW_TASK is
		// required when starting an activity from a non-activity context.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
