/*
 * Draws a run of text as a filled rounded rectangle with the text centered inside it, for use as a
 * ReplacementSpan in styled text. getSize reports the run's width measured with the incoming
 * paint. draw fills a box of that width and one line's font height, then redraws the text at 12 dp
 * in the text color.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    /**
     * Corner radius in pixels, used for both axes of the rounded rectangle; being static, it is
     * shared by every instance.
     */
    private static int cornerRadius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;
    private final Context context;

    public RoundBackgroundSpan(int backgroundColor, int textColor, Context context) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = measureText(paint, text, start, end);
        // The width is taken at the caller's text size, so it matches the width getSize reported.
        // The height is the font's full top-to-bottom extent, read from metrics captured before
        // the text size is changed.
        RectF rect = new RectF(x, top, x + textWidth, top + metrics.bottom - metrics.top);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setTextSize(dpToPx(context, 12));
        paint.setColor(textColor);
        // Centers the text vertically by taking the box midpoint and correcting by half of ascent
        // plus descent. For example, with a box from 0 to 20, ascent -10 and descent 3, the result
        // is (20 + 10 - 3) / 2 = 13.5.
        float baseline = (rect.bottom + rect.top - metrics.ascent - metrics.descent) / 2;
        // Re-measures the text at the new 12 dp size and shifts it right by half the difference
        // from the box width, so the text sits centered horizontally.
        canvas.drawText(text, start, end, x + (textWidth - measureText(paint, text, start, end)) / 2, baseline, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    private float dpToPx(Context cxt, int dp) {
        float density = cxt.getResources().getDisplayMetrics().density;
        // Scales dp by screen density and keeps the result as a float; for example, density 2.0
        // and 12 dp give 24.5 pixels.
        return density * dp + 0.5f;
    }
}
