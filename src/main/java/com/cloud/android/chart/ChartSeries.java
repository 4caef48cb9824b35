/*
 * Holds one series' points, with a null name and a fixed ARGB colour that ChartTouchView sets
 * before drawing the series.
 */
package com.cloud.android.chart;

public final class ChartSeries {

    final String name = null;

    final int color = 0xff0077cc;

    final WeatherPoint[] points;

    public ChartSeries(final WeatherPoint[] points) {
        this.points = points;
    }
}
