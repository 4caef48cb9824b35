/*
 * Background job that passes one city name to WeatherFetcher.saveCity once for each index from 0
 * to count-1, then sends true to the callback if one was given.
 */
package com.cloud.android.weather;

import com.cloud.android.layer.city.ToggleListener;

public final class CityCacheTask implements Runnable {

    final WeatherFetcher owner;
    private final int count;
    private final String city;
    private final ToggleListener callback;

    public CityCacheTask(WeatherFetcher owner, String city, ToggleListener callback) {
        this.owner = owner;
        // Fixed at 5 whatever the caller does, so saveCity receives indexes 0 to 4.
        this.count = 5;
        this.city = city;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (int i = 0; i < count; i++) {
            WeatherFetcher.saveCity(owner, city, i);
        }
        if (this.callback != null) {
            callback.onToggle(true);
        }
    }
}
