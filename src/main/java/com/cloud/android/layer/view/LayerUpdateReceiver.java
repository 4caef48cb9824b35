/*
 * Makes sure the fragment's app and game lists are loaded when a "ConnectTimeoutException"
 * broadcast arrives, then hands each list that is loaded to its handler as message 0. Both load
 * calls and both handlers belong to the fragment, so the receiver only reads and drives that
 * fragment's state.
 */
package com.cloud.android.layer.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class LayerUpdateReceiver extends BroadcastReceiver {
	final RecommendFragment panel;
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;
	private int notifyId = 0;

	LayerUpdateReceiver(RecommendFragment fragment) {
		panel = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("ConnectTimeoutException".equals(intent.getAction())) {
			if (this.panel.appList == null)
				this.panel.loadApps();
			// The progress dialog appears only when both lists are still null after the app load
			// attempt. The isShowing check keeps a repeated broadcast from showing it a second
			// time.
			if ((this.panel.appList == null) && (this.panel.gameList == null)
					&& (this.panel.progressDialog != null)
					&& (!this.panel.progressDialog.isShowing()))
				this.panel.progressDialog.show();
			if (this.panel.gameList == null)
				this.panel.loadGames();
			// The game list is posted before the app list, and each message carries the list
			// itself as obj.
			if (this.panel.gameList != null) {
				Message message = new Message();
				message.obj = this.panel.gameList;
				message.what = 0;
				this.panel.gameHandler.sendMessage(message);
			}
			if (this.panel.appList != null) {
				Message message = new Message();
				message.what = 0;
				message.obj = this.panel.appList;
				this.panel.appHandler.sendMessage(message);
			}
		}
	}
}
