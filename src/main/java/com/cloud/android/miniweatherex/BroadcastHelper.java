/*
 * Starts UpdateService for any broadcast that has an action, but only when the network check
 * reports a connection. Broadcasts without an action are ignored.
 */
package com.cloud.android.miniweatherex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.utils.DensityUtils;
import com.cloud.utils.crashlog.CrashLog;

public class BroadcastHelper extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null)
			return;
		CrashLog.logDebug("BroadcastHelper: " + action);
		if (DensityUtils.isNetworkAvailable(context.getApplicationContext())) {
			CrashLog.logDebug("network valid, do update");
			context.startService(new Intent(context, UpdateService.class));
		}
	}
}
