/*
 * Background job that asks the listener's WeatherFetcher for a city through locateCity. A non-null
 * city is passed to saveCity for each index from 0 to count-1. A null city only reports false.
 */
package com.cloud.android.weather;

import com.cloud.android.layer.city.ToggleListener;

/**
 * 未定位到城市时重新获取城市并保存
 */
final class TwoCityFetchTask implements Runnable {
    final TwoCityLocationListener owner;
    private final ToggleListener callback;
    private final int count;

    TwoCityFetchTask(TwoCityLocationListener owner, ToggleListener callback, int count) {
        this.owner = owner;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public final void run() {
        String city = owner.owner.locateCity();
        if (city != null) {
            // On success the callback receives true twice, once before the saving loop and once
            // after it.
            if (callback != null) {
                callback.onToggle(true);
            }
            for (int i = 0; i < count; i++) {
                WeatherFetcher.saveCity(owner.owner, city, i);
            }
            if (callback != null) {
                callback.onToggle(true);
            }
        } else {
            if (callback != null) {
                callback.onToggle(false);
            }
        }
    }
}
