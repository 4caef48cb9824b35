/*
 * Holds a single mutable field, filled by WeatherFetcher.getWeatherInfo.
 */
package com.cloud.android.weather;

/**
 * What the pages show of the selected city besides its days.
 */
public final class WeatherInfo {
	public String cityName;
}
