/*
 * A view bound to a shared chart. On each draw it resets the chart paint's stroke width and builds
 * the chart's y labels, but only when none are cached, sizing them to the view height minus
 * padding top and bottom.
 */
package com.cloud.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class ChartLabelView extends View {

    final BackgroundHelper chart;

    public ChartLabelView(final BackgroundHelper chart, final Context context) {
        super(context);
        this.chart = chart;
        // The layout weight of 10 gives this view ten shares of any spare space in a LinearLayout
        // parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 10.0f));
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        final float padding = ChartDefaults.padding;

        final float h = getHeight();
        // Example: a height of 300 with padding 20 gives a plot height of 260.
        final float plotHeight = h - padding * 2f;

        chart.paint.setStrokeWidth(0f);

        if (chart.yLabels == null) {
            chart.yLabels = BackgroundHelper.createYLabels(chart, plotHeight);
        }
    }
}
