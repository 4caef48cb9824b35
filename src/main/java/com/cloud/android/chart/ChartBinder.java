/*
 * Wraps a single chart reference in an object that implements CloudMarker.
 */
package com.cloud.android.chart;

import com.cloud.android.api.model.CloudMarker;

final class ChartBinder implements CloudMarker {

    final BackgroundHelper chart;

    ChartBinder(final BackgroundHelper chart) {
        this.chart = chart;
    }
}
