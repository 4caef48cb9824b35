/*
 * Background job that passes the city name, already trimmed by TwoCityLocationListener, to
 * WeatherFetcher.saveCity for each index from 0 to count-1, then sends true to the optional
 * callback. Together with the listener's early signal, the callback receives true twice.
 */
package com.cloud.android.weather;

import com.cloud.android.layer.city.ToggleListener;

/**
 * 保存城市信息
 */
final class TwoCitySaveTask implements Runnable {
    final TwoCityLocationListener owner;
    private final int count;
    private final String city;
    private final ToggleListener callback;

    TwoCitySaveTask(TwoCityLocationListener owner, int count, String city, ToggleListener callback) {
        this.owner = owner;
        this.count = count;
        this.city = city;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (int i = 0; i < count; i++) {
            WeatherFetcher.saveCity(owner.owner, city, i);
        }
        if (this.callback != null) {
            callback.onToggle(true);
        }
    }
}
