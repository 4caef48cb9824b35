/*
 * Turns the update threads' result codes into UI on the looper it was created on, which is
 * AppUpdater's main thread. 0 means no newer version or the check failed, and stops the service. 1
 * offers the download in a notification. 2 updates the progress notification. 3 offers and starts
 * the install, and 4 re-offers the download after a failure. All of them use notification id 0, so
 * each one replaces the last.
 */
package com.cloud.utils.appupdate;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.cloud.android.miniweatherex.R;

import java.lang.ref.WeakReference;

final class UpdateHandler extends Handler {
	
	/**
	 * Holds the service weakly, so queued messages alone don't keep it strongly reachable.
	 */
	WeakReference updaterRef;

	public UpdateHandler(AppUpdater updater) {
		updaterRef = new WeakReference(updater);
	}

	public final void handleMessage(Message msg) {
		AppUpdater updater = (AppUpdater)updaterRef.get();
		switch (msg.what) {
		case 0:
			// A silent check skips the toast, but the service is stopped either way.
			if (!updater.silent)
				Toast.makeText(updater.getApplicationContext(), "已经是最新版本", Toast.LENGTH_LONG).show();
			updater.stopSelf();
			break;

		// Tapping this notification starts the service with the download type, which runs the
		// download branch of onStartCommand. FLAG_UPDATE_CURRENT reuses the PendingIntent with the
		// same request code and refreshes its extras.
		case 1:

			Intent i =new Intent(updater,updater.getClass());
	        i.putExtra("type", DownloadThread.OPERATION_TYPE_DOWNLOAD);
	        PendingIntent pendingIntent = PendingIntent.getService(updater, DownloadThread.OPERATION_TYPE_DOWNLOAD, i, PendingIntent.FLAG_UPDATE_CURRENT);
	             
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(updater);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder = mBuilder.setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis());
			// auto cancel flag
			mBuilder.setAutoCancel(true);
			mBuilder.setContentTitle("点击更新" + updater.getString(R.string.app_name));
			mBuilder.setContentText(updater.updateInfo.changelog);
			updater.notificationManager.notify(0, mBuilder.build());

			Toast.makeText(updater.getApplicationContext(), "发现新版本, 点击状态栏更新:\n" + updater.updateInfo.changelog,
					Toast.LENGTH_LONG).show();

			break;

		case 2:
			// arg1 is the percentage computed in DownloadThread.
			updater.showProgressNotification(msg.arg1);
			break;
		case 3:
			// Resetting progress to 0 lets a later download request pass the progress > 0 check.
			updater.progress = 0;
			// Opens the saved APK with the package-archive MIME type; this becomes the
			// notification's tap action.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(updater.apkFile),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent2 = PendingIntent.getActivity(updater,
					DownloadThread.OPERATION_TYPE_DOWNLOAD, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder2 = new NotificationCompat.Builder(
					updater);
			mBuilder2.setContentIntent(pendingIntent2);
			mBuilder2 = mBuilder2.setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis());
			mBuilder2.setAutoCancel(true);
			mBuilder2.setContentTitle(updater.getString(R.string.app_name) + "下载完成");
			mBuilder2.setContentText("下载完成, 点击安装");
			updater.notificationManager.notify(0, mBuilder2.build());
			Toast.makeText(updater.getApplicationContext(), "下载完成, 点击状态栏安装", Toast.LENGTH_LONG).show();
			// Besides the notification, starts the installer right away; NEW_TASK is needed
			// because it is started from a service context.
			if (updater.apkFile != null) {
				Intent updateVersionintent = new Intent(Intent.ACTION_VIEW);
				updateVersionintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateVersionintent
				.setDataAndType(
						Uri.fromFile(updater.apkFile),
						"application/vnd.android.package-archive");

				updater.startActivity(updateVersionintent);
			}
			break;

		case 4:
			// Resets progress, then shows the same "tap to update" notification as case 1, so
			// tapping retries the download.
			updater.progress = 0;

			
		      Intent notificationIntent=new Intent(updater,updater.getClass());
		        notificationIntent.putExtra("type", DownloadThread.OPERATION_TYPE_DOWNLOAD);
		        PendingIntent npendingIntent = PendingIntent.getService(updater, DownloadThread.OPERATION_TYPE_DOWNLOAD, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		             
				NotificationCompat.Builder mBuilder3 = new NotificationCompat.Builder(updater);
				mBuilder3.setContentIntent(npendingIntent);
				mBuilder3 = mBuilder3.setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis());
				mBuilder3.setAutoCancel(true);
				mBuilder3.setContentTitle("点击更新" + updater.getString(R.string.app_name));
				mBuilder3.setContentText(updater.updateInfo.changelog);
				updater.notificationManager.notify(0, mBuilder3.build());

				Toast.makeText(updater.getApplicationContext(), "发现新版本, 点击状态栏更新:\n" + updater.updateInfo.changelog,
						Toast.LENGTH_LONG).show();				
			break;
			
		}

	}
}
