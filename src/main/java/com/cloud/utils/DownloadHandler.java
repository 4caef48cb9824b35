/*
 * Handles messages that DownloadThread posts to DLAService, on the looper given at construction.
 * Progress messages update the download's notification; failure and completion cancel it and
 * release DLAService's bookkeeping (notifications, downloadingNames, downloadTasks), each under
 * its own lock; completion also installs the downloaded file. Each message carries a Bundle whose
 * notifyId and name tie it to one download.
 */
package com.cloud.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

final class DownloadHandler extends Handler {

	final DLAService service;
	private Context context;
	
	public DownloadHandler(DLAService service, Looper loop, Context context) {
		super(loop);
		this.service = service;
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			// msg.obj is read as a Bundle; DownloadThread always sends one.
			Bundle data = (Bundle) msg.obj;
			int notifyId = data.getInt("notifyId");
			String name = data.getString("name");
			switch (msg.what) {
			case 0: // 提示
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;

			case 3: // 下载进度
				// The key is spelled "precent" to match what DownloadThread puts.
				int percent = data.getInt("precent");
				// Holds notificationLock while reading both maps and posting, the same lock the
				// failure and completion cases hold when removing the entry.
				synchronized (service.notificationLock) {
					Notification notification = service.notifications.get(notifyId);
					RemoteViews remoteViews = service.notificationViews.get(notifyId);
					remoteViews.setTextViewText(R.id.process, "已下载" + percent
							+ "%");
					// Max is 100 and the bar is determinate, so percent maps straight to the fill;
					// 35 fills 35 percent.
					remoteViews.setProgressBar(
							R.id.download_progress,
							100, percent, false);
					notification.contentView = remoteViews;
					service.notificationManager
							.notify(notifyId
									, notification);
				}
				break;

			case 4: // 下载失败
				// The notification is cancelled before its entry is dropped, so none is left on
				// screen for a download that ended.
				service.notificationManager.cancel(notifyId);
				synchronized (service.notificationLock) {
					service.notifications.remove(notifyId);
				}
				
				synchronized (service.namesLock) {
					if (service.downloadingNames.contains(name)) {
						service.downloadingNames.remove(name);
					}
				}
				
				// Marks only the first task with this notifyId inactive and leaves it in the list.
				synchronized (service.tasksLock) {
					for (DownloadTask task : service.downloadTasks) {
						if (task.notifyId == notifyId) {
							task.active = false;
							break;
						}
					}
				}
				break;

			case 2: // 下载完成
				service.notificationManager.cancel(notifyId);
				synchronized (service.notificationLock) {
					service.notifications.remove(notifyId);
				}
				
				File tempFile = (File) data.getSerializable("tempFile");
				
				// The name stays in downloadingNames until installApk returns, so DownloadReceiver
				// ignores a request for the same app until then.
				DLAService.installApk(tempFile, context);
				
				synchronized (service.namesLock) {
					if (service.downloadingNames.contains(name)) {
						service.downloadingNames.remove(name);
					}
				}
				
				synchronized (service.tasksLock) {
					for (DownloadTask task : service.downloadTasks) {
						if (task.notifyId == notifyId) {
							task.active = false;
							break;
						}
					}
				}
				
				break;
			}
		}
	}
	
}
