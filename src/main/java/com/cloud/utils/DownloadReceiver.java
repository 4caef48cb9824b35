/*
 * Broadcast receiver for DLAService that starts a download for the AppBean carried by the
 * apk-download action, unless a download with that app name is already under way. Intents with
 * another or no action, or without an AppBean, are ignored.
 */
package com.cloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cloud.android.weather.AppBean;

final class DownloadReceiver extends BroadcastReceiver {
	final DLAService service;
	
	DownloadReceiver(DLAService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("life", "actionactionaction=" + action);
		if (action != null) {

			if ("MiniWeather.intent.apkdownload.action".equals(action)) {
				AppBean appBean = (AppBean) intent.getSerializableExtra("AppBean");
				if (appBean != null) {

					// 避免重复下载
					String name = appBean.getName();
					synchronized (service.namesLock) {

						// Check and start run under one namesLock hold, so two quick broadcasts
						// for the same app cannot both start it; DownloadHandler removes the name
						// under the same lock.
						if (!service.downloadingNames.contains(name)) {
							 service.startDownload(appBean);
						}
					}
				}
			}
		}
	}
}
