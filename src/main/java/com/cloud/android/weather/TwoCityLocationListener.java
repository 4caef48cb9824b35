/*
 * Works like CityLocationListener. When result.a equals 161, it starts TwoCityFetchTask if
 * result.f.b is null. Otherwise it trims a trailing 市 from the name, stores it through
 * UserConfig.setGpsCity and starts TwoCitySaveTask. Unlike that class, it sends true to the
 * callback before the save thread starts.
 */
package com.cloud.android.weather;

import android.util.Log;

import com.cloud.android.layer.city.ToggleListener;
import com.cloud.android.layer.city.UserConfig;

public final class TwoCityLocationListener implements com.baidu.location.c {
    final WeatherFetcher owner;
    private final ToggleListener callback;
    private final int count;

    public TwoCityLocationListener(WeatherFetcher owner, ToggleListener callback) {
        this.owner = owner;
        this.callback = callback;
        // Both tasks receive this count of 5, so saveCity is called for indexes 0 to 4.
        this.count = 5;
    }

    @Override
    public final void a(com.baidu.location.a result) {
        if (result.a == 161) {
            String cityName = result.f.b;
            Log.i("life", "twocity=" + cityName);
            if (cityName == null) {
                new Thread(new TwoCityFetchTask(this, callback, count)).start();
            } else {
                if (cityName.endsWith("市")) {
                    cityName = cityName
                            .substring(0, cityName.lastIndexOf("市"));
                }
                if (callback != null) {
                    callback.onToggle(true);
                }
                new UserConfig(owner.context).setGpsCity(cityName);
                new Thread(new TwoCitySaveTask(this, count, cityName, callback)).start();
            }
        }
    }
}
