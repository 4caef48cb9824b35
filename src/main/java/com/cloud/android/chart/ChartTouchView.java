/*
 * Draws the chart's plot area and turns horizontal drags into scrolling. onDraw widens the y
 * range, builds the x and y labels when they are absent, and can draw a faint grid. It then has
 * the chart draw each series and, if enabled, an overlay. The plot width is kept in a field so
 * that onTouchEvent can convert drag pixels into x units. While the chart is locked, touches go
 * first to an optional click handler, and unhandled moves shift the chart's offset and repaint.
 */
package com.cloud.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cloud.android.api.model.ChartCallback;

final class ChartTouchView extends View {

    private float plotWidth;

    final BackgroundHelper chart;

    private float lastTouchX;

    public ChartTouchView(final BackgroundHelper chart, final Context context) {
        super(context);
        this.chart = chart;
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Reserve 20dp of padding on each side (left, right, top, bottom)
        final float pad = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20f, getContext().getResources().getDisplayMetrics()) + 0.5f);

        final float h = getHeight();
        final float w = getWidth() - 1;

        double maxY = chart.getMaxY();
        double minY = chart.getMinY();
        double diffY = maxY - minY;
        // Adds half the data span above and below: a min of 10 and a max of 20 become 5 and 25, so
        // diffY doubles from 10 to 20. Equal bounds stay equal.
        maxY = maxY + 0.5 * diffY;
        minY = minY - 0.5 * diffY;
        diffY = maxY - minY;

        final double maxX = BackgroundHelper.getMaxX(chart, false);
        final double minX = chart.getMinX(false);
        final double diffX = maxX - minX;

        final float plotHeight = h - 2f * pad;
        // Stored in a field because onTouchEvent divides drag distances by it.
        plotWidth = w - 2f * pad;

        // x- and y-axis labels
        if (chart.xLabels == null) {
            // Labels are rebuilt only when null; a scroll in onTouchEvent clears both so they are
            // regenerated here.
            chart.xLabels = BackgroundHelper.createXLabels(chart, plotWidth);
        }
        if (chart.yLabels == null) {
            chart.yLabels = BackgroundHelper.createYLabels(chart, plotHeight);
        }

        if (ChartDefaults.showGrid) {
            // Background grid

            chart.paint.setStrokeWidth(0f);
            chart.paint.setTextAlign(Paint.Align.LEFT);

            final int yCount = chart.yLabels.length - 1;
            chart.paint.clearShadowLayer();
            chart.paint.setColor(0x28b0b0b0);
            // The bound i + 7 < length * 8 lets i run from 0 to yCount * 8. So 5 labels give 33
            // lines, eight per gap between labels, spanning from the top padding to the bottom of
            // the plot.
            for (int i = 0; i + 7 < chart.yLabels.length * 8; i++) {
                final float y = pad + i * (plotHeight / (yCount * 8));
                canvas.drawLine(pad, y, w - pad, y, chart.paint);
            }

            final int xCount = chart.xLabels.length - 1;
            for (int i = 0; i + 7 < chart.xLabels.length * 8; i++) {
                final float x = pad + i * (plotWidth / (xCount * 8));
                canvas.drawLine(x, h - pad, x, pad, chart.paint);
            }
        }

        // The chart lines
        if (maxY != minY) {
            // Reached only when the data has a nonzero y spread, since widening never separates
            // equal bounds.
            chart.paint.setStrokeCap(Paint.Cap.ROUND);
            chart.paint.setStrokeWidth(3f);

            for (int seriesIdx = 0; seriesIdx < chart.series.size(); seriesIdx++) {
                chart.paint.setColor(chart.series.get(seriesIdx).color);
                final WeatherPoint[] points = BackgroundHelper.getSeriesPoints(
                        chart, seriesIdx);
                // The pad value is passed as both the padding and the pad argument.
                chart.drawChart(canvas, points, plotWidth, plotHeight, pad, minX, minY, diffX,
                        diffY, pad);
            }

            if (chart.showIcons) {
                chart.drawOverlay(canvas, h, w);
            }
        }

    }

    /**
     * Returns true for every event while the chart is locked, whether or not a click handler
     * consumed it; otherwise falls back to View's default handling.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent touch) {
        boolean dragdone = false;

        if (chart.isLocked()) {
            boolean clickHandled = false;
            if (chart.hasClickHandler) {
                if (chart.clickHandler != null) {
                    final ChartCallback handler = chart.clickHandler;
                    if (handler.method != null) {
                        try {
                            // Invokes the handler's reflective method on its target with the
                            // event. Any exception is printed, and handled() is still consulted
                            // afterwards.
                            handler.method.invoke(handler.target, touch);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When handled() reports true, the drag logic below is skipped for this event.
                    clickHandled = chart.clickHandler.handled();
                }
            }
            if (!clickHandled) {
                // The UP test is a bit test, so ACTION_CANCEL (3) also ends a drag; only a real MOVE
                // passes the MOVE test.
                if ((touch.getAction() & MotionEvent.ACTION_UP) == MotionEvent.ACTION_UP) {
                    lastTouchX = 0;
                }

                if (touch.getAction() == MotionEvent.ACTION_MOVE) {
                    // Zero means there is no previous position, so the first MOVE after a release
                    // only records its X.
                    if (lastTouchX != 0) {
                        final float dx = touch.getX() - lastTouchX;

                        // Dragging right lowers the offset: with plotWidth 400 and scale 10, a dx
                        // of 40 moves the offset back by 1 x unit. The result is then clamped so
                        // the window [offset, offset + scale] stays within [minX, maxX].
                        if (chart.scale != 0) {
                            // Scroll only when a viewport width is set

                            chart.offset -= dx * chart.scale / plotWidth;
                            final double minX = chart.getMinX(true);
                            final double maxX = BackgroundHelper.getMaxX(chart, true);
                            if (chart.offset < minX) {
                                chart.offset = minX;
                            } else if (chart.offset + chart.scale > maxX) {
                                chart.offset = maxX - chart.scale;
                            }

                            // Nulling both caches forces the next draws to rebuild labels for the
                            // new window, and the label view is invalidated so it redraws too.
                            chart.xLabels = null;
                            chart.yLabels = null;
                            chart.labelView.invalidate();
                        }

                        invalidate();
                    }
                    lastTouchX = touch.getX();
                }
                dragdone = true;
            } else {
                dragdone = true;
            }
        } else {
            dragdone = super.onTouchEvent(touch);
        }

        return dragdone;
    }
}
