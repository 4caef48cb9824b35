/*
 * Keeps the series, viewport and cached axis labels of a chart whose label view and touch view
 * both read this object, and derives the ranges they draw from. getSeriesPoints narrows a series
 * to the viewport. getMinX and getMaxX give the x range from the viewport or from every point, and
 * getMinY and getMaxY give the temperature range of the narrowed points only. createXLabels and
 * createYLabels turn those ranges into evenly spaced strings. Changing offset or scale without
 * clearing xLabels and yLabels leaves stale labels, because they are built only when null.
 */
package com.cloud.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.cloud.android.api.model.ChartCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart views: a LinearLayout holding a ChartLabelView and a ChartTouchView, with the
 * series, the cached x and y labels and the viewport that both views read. Subclasses draw each
 * series in drawChart.
 */
public abstract class BackgroundHelper extends LinearLayout {

    /**
     * Set by HostActivity from the performance setting; true when that setting is off.
     */
    private static boolean drawBgEnable;

    /**
     * Shared by ChartLabelView, ChartTouchView and the subclass's drawChart.
     */
    final Paint paint = new Paint();

    /**
     * Built on the first draw and nulled by the drag handler so that they are rebuilt.
     */
    String[] xLabels;

    /**
     * Built from getMinY and getMaxY, so it depends on both the viewport and the plot height, like
     * xLabels.
     */
    String[] yLabels;

    /**
     * Indexes match the order of the addSeries calls; getSeriesPoints and getMinY/getMaxY walk it
     * by index.
     */
    final List<ChartSeries> series = new ArrayList<ChartSeries>();

    /**
     * Viewport in x units: it shows offset to offset + scale. A scale of 0 means no viewport, so
     * every point is shown.
     */
    double offset;

    /**
     * Only ever compared with 0; any nonzero value turns on the viewport filtering in every range
     * method.
     */
    double scale;

    boolean showIcons;

    boolean hasClickHandler;

    ChartCallback clickHandler;

    final ChartLabelView labelView;

    public BackgroundHelper(final Context context, final String title) {
        super(context);
        // The label view is kept in a field and added first, so it comes before the touch view in
        // the LinearLayout's child order.
        labelView = new ChartLabelView(this, context);
        addView(labelView);
        addView(new ChartTouchView(this, context));
    }

    public static void setDrawBgEnable(final boolean enable) {
        // Static, so one call changes the setting for every chart instance at once.
        drawBgEnable = enable;
    }

    public void addSeries(final ChartSeries s) {
        series.add(s);
    }

    /**
     * Draws one series' points into the plot area, w by h, whose x range starts at minX and spans
     * diffX and whose y range starts at minY and spans diffY.
     */
    public abstract void drawChart(Canvas c, WeatherPoint[] points, float w, float h,
            float padding, double minX, double minY, double diffX, double diffY, float pad);

    /**
     * Drawn over the series when showIcons is set; draws nothing here.
     */
    void drawOverlay(final Canvas canvas, final float h, final float w) {
    }

    /**
     * The chart's own touch handling (click handler, drag scrolling) is off, so touches go to the
     * parent.
     */
    boolean isLocked() {
        return false;
    }

    /**
     * The points of one series; with a viewport only those whose x lies inside it.
     */
    static WeatherPoint[] getSeriesPoints(final BackgroundHelper chart, final int seriesIdx) {
        // With no viewport the series' own array is returned, not a copy, so writing into the
        // result changes the series.
        final WeatherPoint[] points = chart.series.get(seriesIdx).points;
        if (chart.scale == 0) {
            return points;
        }
        final List<WeatherPoint> inside = new ArrayList<WeatherPoint>();
        for (final WeatherPoint point : points) {
            // Both ends are inclusive: with offset 10 and scale 5, a point at time 15 is kept and
            // one at 15.1 is dropped.
            if (point.time >= chart.offset && point.time <= chart.offset + chart.scale) {
                inside.add(point);
            }
        }
        // A viewport that holds no point gives an empty array, never null.
        return inside.toArray(new WeatherPoint[inside.size()]);
    }

    /**
     * The smallest x: the viewport's start, or with ignoreViewport (or no viewport) that of all
     * series' points.
     */
    double getMinX(final boolean ignoreViewport) {
        if (!ignoreViewport && scale != 0) {
            return offset;
        }
        // With no series, or only empty ones, nothing beats the start value and Double.MAX_VALUE
        // is returned, so min ends up above max.
        double smallest = Double.MAX_VALUE;
        for (final ChartSeries s : series) {
            for (final WeatherPoint point : s.points) {
                if (point.time < smallest) {
                    smallest = point.time;
                }
            }
        }
        return smallest;
    }

    /**
     * The largest x: the viewport's end, or with ignoreViewport (or no viewport) that of all
     * series' points.
     */
    static double getMaxX(final BackgroundHelper chart, final boolean ignoreViewport) {
        if (!ignoreViewport && chart.scale != 0) {
            return chart.offset + chart.scale;
        }
        // Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double;
        // with no points this value is returned unchanged.
        double largest = -Double.MAX_VALUE;
        for (final ChartSeries s : chart.series) {
            for (final WeatherPoint point : s.points) {
                if (point.time > largest) {
                    largest = point.time;
                }
            }
        }
        return largest;
    }

    /**
     * The smallest temperature among the points shown (those in the viewport, if any).
     */
    double getMinY() {
        // Unlike getMinX, the viewport always applies here; an empty viewport returns
        // Double.MAX_VALUE.
        double smallest = Double.MAX_VALUE;
        for (int i = 0; i < series.size(); i++) {
            for (final WeatherPoint point : getSeriesPoints(this, i)) {
                if (point.temperature < smallest) {
                    smallest = point.temperature;
                }
            }
        }
        return smallest;
    }

    /**
     * The largest temperature among the points shown (those in the viewport, if any).
     */
    double getMaxY() {
        double largest = -Double.MAX_VALUE;
        for (int i = 0; i < series.size(); i++) {
            for (final WeatherPoint point : getSeriesPoints(this, i)) {
                if (point.temperature > largest) {
                    largest = point.temperature;
                }
            }
        }
        return largest;
    }

    /**
     * One label at each end of the shown x range and one more per whole 150px of width, evenly
     * spaced.
     */
    static String[] createXLabels(final BackgroundHelper chart, final float plotWidth) {
        // The cast truncates: a width of 320 gives 320/150 = 2.13, then 2, plus 2, so 4 labels. A
        // width of 0 still gives 2 labels, so count - 1 is at least 1 for any non-negative width.
        final int count = (int) (plotWidth / 150) + 2;
        final String[] labels = new String[count];
        final double min = chart.getMinX(false);
        final double max = getMaxX(chart, false);
        final NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);
        for (int i = 0; i < count; i++) {
            // With min 0, max 12 and count 4 the labels are 0, 4, 8 and 12. The default-locale
            // format keeps one fraction digit at most, so 3.333 prints as 3.3.
            labels[i] = format.format(min + (max - min) * i / (count - 1));
        }
        return labels;
    }

    /**
     * One label at each end of the temperature range and one more per whole 150px of height,
     * evenly spaced from the largest at the top down to the smallest.
     */
    static String[] createYLabels(final BackgroundHelper chart, final float plotHeight) {
        // Uses the same count rule as the x labels, on height: a height of 450 gives 3 + 2 = 5
        // labels.
        final int count = (int) (plotHeight / 150) + 2;
        final String[] labels = new String[count];
        final double min = chart.getMinY();
        final double max = chart.getMaxY();
        final NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);
        for (int i = 0; i < count; i++) {
            // Index 0 holds the largest value because it is drawn at the top: with max 30, min 10
            // and count 3 the labels are 30, 20 and 10.
            labels[i] = format.format(max - (max - min) * i / (count - 1));
        }
        return labels;
    }
}
