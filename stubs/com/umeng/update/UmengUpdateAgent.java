// Stand-in for the update SDK: the check always answers "no update" (1) to the listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {

	public static volatile boolean updateOnlyWifi = true;
	public static volatile boolean updateAutoPopup = true;
	public static volatile UmengUpdateListener updateListener;
	public static volatile UmengDownloadListener downloadListener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	/** Answers the registered listener, on the main looper, that there is no update. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, null);
			}
		});
	}

	/** A plain dialog saying a new version exists; its button just dismisses it. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setPositiveButton("确定", null)
				.show();
	}
}
