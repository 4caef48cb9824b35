/*
 * Reacts to each result handed to a(), but only when result.a equals 161 does it read a city name
 * from result.f.b and start a background thread. A null name starts CityRetryTask. Otherwise a
 * trailing 市 is removed, the name goes to UserConfig.setGpsCity, and CityFallbackTask is started.
 */
package com.cloud.android.weather;

import android.util.Log;

import com.cloud.android.layer.city.ToggleListener;
import com.cloud.android.layer.city.UserConfig;

/**
 * 城市定位回调处理
 */
final class CityLocationListener implements com.baidu.location.c {

    final WeatherFetcher owner;
    private final int retryCount;
    private final ToggleListener callback;

    CityLocationListener(WeatherFetcher owner, ToggleListener callback) {
        this.owner = owner;
        this.retryCount = 5;
        this.callback = callback;
    }

    @Override
    public final void a(com.baidu.location.a result) {
        if (result.a == 161) {
            String cityName = result.f.b;
            Log.i("life", "city=" + cityName);
            if (cityName == null) {
                new Thread(
                        new CityRetryTask(this, retryCount, callback)).start();

            } else {
                if (cityName.endsWith("市")) {
                    // Example: 杭州市 becomes 杭州, and names without the suffix pass through
                    // unchanged.
                    cityName = cityName
                            .substring(0, cityName.lastIndexOf("市"));
                }
                new UserConfig(owner.context)
                        .setGpsCity(cityName);
                new Thread(
                        new CityFallbackTask(this, retryCount, callback)).start();
            }
        }
    }
}
