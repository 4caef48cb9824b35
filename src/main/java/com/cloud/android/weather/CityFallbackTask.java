/*
 * Background job that calls WeatherFetcher.fetchWeather with the listener's owner, the attempt
 * count and false as the third argument, then passes the boolean result to the callback when one
 * is set.
 */
package com.cloud.android.weather;

import com.cloud.android.layer.city.ToggleListener;

/**
 * 定位到城市后执行
 */
final class CityFallbackTask implements Runnable {

    final CityLocationListener listener;
    private final int attempts;
    private final ToggleListener callback;

    CityFallbackTask(CityLocationListener listener, int retryCount, ToggleListener callback) {
        this.listener = listener;
        this.attempts = retryCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean status = WeatherFetcher.fetchWeather(listener.owner, attempts, false);
        if (callback != null) {
            callback.onToggle(status);
        }
    }
}
