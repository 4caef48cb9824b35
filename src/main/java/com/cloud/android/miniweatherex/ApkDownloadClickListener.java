/*
 * Handles a click on an app row's name by broadcasting "MiniWeather.intent.apkdownload.action"
 * with the row's AppBean as the "AppBean" extra, sent through the adapter's context.
 */
package com.cloud.android.miniweatherex;

import android.content.Intent;
import android.view.View;

import com.cloud.android.weather.AppBean;

final class ApkDownloadClickListener implements View.OnClickListener {
    private final AppBean app;
    final AppListAdapter adapter;
    
    ApkDownloadClickListener(AppListAdapter adapter, AppBean mApp) {
        this.adapter = adapter;
        this.app = mApp;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("MiniWeather.intent.apkdownload.action");
        intent.putExtra("AppBean", app);
        adapter.context.sendBroadcast(intent);
    }
}
