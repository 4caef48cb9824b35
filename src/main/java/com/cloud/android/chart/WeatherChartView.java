/*
 * Draws a two-series temperature chart and is called once per series by ChartTouchView. Each point
 * maps to x = pad + 1 + (time - minX) / diffX * w and y = padding + h - (temperature - minY) /
 * diffY * h, so higher temperatures sit higher on screen. An optional fill first draws vertical
 * lines about 3 px apart under the curve through all points. Two passes then connect consecutive
 * points: series 0 in one colour with icons and temperatures above, and series 1 in another with
 * them below. Points of any other series are skipped.
 */
package com.cloud.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.cloud.android.R;
import com.cloud.utils.DensityUtils;

import java.text.DecimalFormat;

public final class WeatherChartView extends BackgroundHelper {

    private boolean drawBackground;

    private final Paint linePaint = new Paint();

    public WeatherChartView(final Context context, final String title) {
        super(context, title);
        linePaint.setARGB(255, 20, 40, 60);
        linePaint.setStrokeWidth(4f);
    }

    @Override
    public final void drawChart(final Canvas c, final WeatherPoint[] points, final float w,
            final float h, final float padding, final double minX, final double minY,
            final double diffX, final double diffY, final float pad) {
        if (points == null) {
            return;
        }

        // A zero span is replaced by 100 so the divisions below stay finite.
        final double div_diffX = diffX == 0 ? 100 : diffX;
        final double div_diffY = diffY == 0 ? 100 : diffY;

        if (drawBackground) {
            // filled chart, if drawBackground is enabled
            final float ybase = padding + h;
            // The fill runs over every point regardless of series. ybase is the plot's bottom
            // edge, and py sits 2 px below the line's position for the same point.
            double last_px = 0;
            double last_py = 0;
            for (int pos = 0; pos < points.length; pos++) {
                final double delta = (points[pos].temperature - minY) / div_diffY * h;
                final float px = (float) ((points[pos].time - minX) / div_diffX * w) + (1f + pad);
                final float py = (float) (padding - delta) + h + 2f;

                if (pos > 0) {
                    // Draws one vertical line per 3 px of horizontal gap, plus one: a 30 px gap
                    // gives a qty of 11, interpolated from the previous point to this one in 3 px
                    // steps.
                    final int qty = (int) (((px - last_px) / 3)) + 1;
                    for (int j = 0; j < qty; j++) {
                        final float dpx = (float) (last_px + (px - last_px) * j / (qty - 1));
                        final float dpy = (float) (last_py + (py - last_py) * j / (qty - 1));

                        // Lines within 1 px of the left padding edge are skipped.
                        if ((dpx - pad > 1)) {
                            c.drawLine(dpx, ybase, dpx, dpy, linePaint);
                        }
                    }
                }
                last_px = px;
                last_py = py;
            }
        }

        // The # pattern prints whole numbers, rounding half to even by default: 21.5 gives 22 and
        // 22.5 gives 22.
        final DecimalFormat oneDecimal = new DecimalFormat("#");

        // The chart
        paint.setAntiAlias(true);
        // Configures the shared chart paint. The shadow layer stays on it after this call, and
        // ChartTouchView clears it before drawing its grid.
        paint.setShadowLayer(4, 2, 2, 0xff888888);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xfff09707);

        final float fontSize = DensityUtils.toPixels(getResources(), 14);
        final Paint textPaint = new Paint();
        textPaint.setColor(0xfff09707);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The bullet bitmap is drawn this far up and left of each point: at a densityDpi of 320
        // that is 15 px.
        final float conversion = getResources().getDisplayMetrics().densityDpi * 0.046875f;

        final float iconSize = DensityUtils.toPixels(getResources(), 30);

        // Icon bitmaps are scaled by iconSize / 60, so an iconSize of 90 px gives a ratio of 1.5.
        final float scaleRatio = iconSize / 60f;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);

        // With an iconSize of 90 px, series 0 text sits 126 px above the point and series 1 text
        // 162 px below it. Icons are shifted 45 px left and drawn 108 px above or 36 px below the
        // point.
        final float yoffset = iconSize * 1.4f;

        final float iconOff = iconSize * 0.5f;
        final float textOff = iconSize * 1.2f;
        final float iconOffBelow = iconSize * 0.4f;

        double offset_px;
        double offset_py;
        double last_px;
        double last_py;

        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bullet);

        // first stays false until the first series-0 point is seen. Each later series-0 point
        // draws the segment from the previous one, whose offsets last_px and last_py hold, to
        // itself.
        boolean first = false;
        last_px = last_py = 0;
        for (int pos = 0; pos < points.length; pos++) {
            if (points[pos].series != 0) {
                continue;
            }

            offset_py = h * ((points[pos].temperature - minY) / div_diffY);
            offset_px = w * ((points[pos].time - minX) / div_diffX);

            if (first) {
                final float startX = 1f + pad + (float) last_px;
                final float startY = (float) (padding - last_py) + h;
                final float endX = 1f + pad + (float) offset_px;
                final float endY = (float) (padding - offset_py) + h;

                c.drawLine(startX, startY, endX, endY, paint);

                // A bullet marks each segment's start. The end bullet, icon and temperature are
                // added only when pos is the array's final index, so the series' last point gets
                // them only if it is the array's last element.
                c.drawBitmap(image, startX - conversion, startY - conversion, null);

                if (pos == points.length - 1) {
                    c.drawBitmap(image, endX - conversion, endY - conversion, null);
                    c.drawText(oneDecimal.format(points[pos].temperature) + "\u00B0", endX,
                            endY - yoffset, textPaint);
                }

                // The icon and start temperature come from points[pos - 1], the array element just
                // before this one. Each icon is decoded and scaled anew for every segment.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        points[pos - 1].icon);
                Bitmap xf = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                c.drawBitmap(xf, startX - iconOff, startY - textOff, null);

                if (pos == points.length - 1) {
                    bitmap = BitmapFactory.decodeResource(getResources(), points[pos].icon);
                    xf = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    c.drawBitmap(xf, endX - iconOff, endY - textOff, null);
                }

                c.drawText(oneDecimal.format(points[pos - 1].temperature)
                        + "\u00B0", startX, startY - yoffset, textPaint);
            }

            first = true;
            last_py = offset_py;
            last_px = offset_px;
        }

        // The second pass, for series 1, uses another colour and the bullet_max image, and places
        // icons and temperatures below the line instead of above.
        paint.setColor(0xff5ca7ce);
        textPaint.setColor(0xff5ca7ce);

        image = BitmapFactory.decodeResource(getResources(), R.drawable.bullet_max);

        first = false;
        last_px = last_py = 0;
        for (int pos = 0; pos < points.length; pos++) {
            if (points[pos].series != 1) {
                continue;
            }

            offset_py = h * ((points[pos].temperature - minY) / div_diffY);
            offset_px = w * ((points[pos].time - minX) / div_diffX);

            if (first) {
                final float startX = 1f + pad + (float) last_px;
                final float startY = (float) (padding - last_py) + h;
                final float endX = 1f + pad + (float) offset_px;
                final float endY = (float) (padding - offset_py) + h;

                c.drawLine(startX, startY, endX, endY, paint);

                c.drawBitmap(image, startX - conversion, startY - conversion, null);

                if (pos == points.length - 1) {
                    c.drawBitmap(image, endX - conversion, endY - conversion, null);
                    c.drawText(oneDecimal.format(points[pos].temperature) + "\u00B0", endX,
                            endY + yoffset + iconOffBelow, textPaint);
                }

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        points[pos - 1].icon);
                Bitmap xf = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                c.drawBitmap(xf, startX - iconOff, startY + iconOffBelow, null);

                if (pos == points.length - 1) {
                    bitmap = BitmapFactory.decodeResource(getResources(), points[pos].icon);
                    xf = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    c.drawBitmap(xf, endX - iconOff, endY + iconOffBelow, null);
                }

                c.drawText(oneDecimal.format(points[pos - 1].temperature)
                        + "\u00B0", startX, startY + yoffset + iconOffBelow,
                        textPaint);
            }

            first = true;
            last_py = offset_py;
            last_px = offset_px;
        }
    }

    /**
     * Reports whether drawChart fills under the line.
     */
    public final boolean getDrawBackground() {
        return drawBackground;
    }

    /**
     * Sets whether the area under the line should be filled in. By default, it
     * is disabled.
     */
    public final void setDrawBackground(final boolean drawBack) {
        this.drawBackground = drawBack;
    }
}
