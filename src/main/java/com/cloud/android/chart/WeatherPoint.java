/*
 * Immutable chart sample: a time as x, a temperature as y, the series index that WeatherChartView
 * filters on, an icon drawable resource id and a highlight flag.
 */
package com.cloud.android.chart;

public final class WeatherPoint {

    public final double temperature;

    public final double time;

    public final int series;

    public final int icon;

    public final boolean highlighted;

    public WeatherPoint(final double time, final double temperature, final int series,
            final int icon, final boolean highlighted) {
        this.time = time;
        this.temperature = temperature;
        this.series = series;
        this.icon = icon;
        this.highlighted = highlighted;
    }
}
