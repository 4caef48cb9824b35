/*
 * Background job that calls WeatherFetcher.fetchWeather with the listener's owner and the attempt
 * count, then passes the boolean result to the callback if one is present. It differs from
 * CityFallbackTask only in passing true instead of false.
 */
package com.cloud.android.weather;

import com.cloud.android.layer.city.ToggleListener;

/**
 * 未定位到城市时执行
 */
final class CityRetryTask implements Runnable {

    final CityLocationListener listener;
    private final int attempts;
    private final ToggleListener callback;

    CityRetryTask(CityLocationListener listener, int retryCount, ToggleListener callback) {
        this.listener = listener;
        this.attempts = retryCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean status = WeatherFetcher.fetchWeather(listener.owner, attempts, true);
        if (callback != null) {
            callback.onToggle(status);
        }
    }
}
