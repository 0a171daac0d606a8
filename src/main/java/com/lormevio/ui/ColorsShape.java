/*
 * draw splits the shape's current width evenly among the colours and strokes one segment per
 * colour along the vertical middle, setting the stroke width and colour on the paint it is given.
 */
package com.lormevio.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A horizontal line of the given stroke width, split into equal segments, one per colour.
 */
public class ColorsShape extends Shape {

    private final float mStrokeWidth;
    private final int[] mColors;

    public ColorsShape(float strokeWidth, int[] colors) {
        mStrokeWidth = strokeWidth;
        mColors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With a width of 90 and three colours, each segment is 30 wide: 0 to 30, 30 to 60 and 60
        // to 90.
        float segment = getWidth() / mColors.length;
        float y = getHeight() / 2;
        paint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mColors.length; i++) {
            paint.setColor(mColors[i]);
            // The paint's stroke width and colour stay changed after draw returns.
            canvas.drawLine(i * segment, y, (i + 1) * segment, y, paint);
        }
    }
}
