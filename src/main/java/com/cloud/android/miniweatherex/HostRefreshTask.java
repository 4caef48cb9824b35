/*
 * Refreshes the weather through HostActivity.refreshWeather(false), then runs the activity's daily
 * task when UserConfig reports the first run today for the "huse" key.
 */
package com.cloud.android.miniweatherex;

import com.cloud.android.layer.city.UserConfig;

final class HostRefreshTask implements Runnable {
    final HostActivity activity;
    
    HostRefreshTask(HostActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshWeather(false);
        
        UserConfig myCfg = new UserConfig(activity);
        if(myCfg.isFirstTodayFor("huse"))
        {
            activity.runDailyTask();
        }
    }
}
