package com.cloud.android.chart;

/**
 * Label placements; their declaration order gives ordinals 0, 1 and 2.
 */
public enum LabelPosition {

    TOP,
    MIDDLE,
    BOTTOM;
}
