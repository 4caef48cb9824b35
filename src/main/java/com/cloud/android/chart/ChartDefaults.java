/*
 * Mutable static chart settings: the label view's padding and the touch view's grid toggle.
 */
package com.cloud.android.chart;

final class ChartDefaults {

    static float padding = 20f;

    static boolean showGrid = false;

}
