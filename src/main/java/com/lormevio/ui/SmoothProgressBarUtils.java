/*
 * Wraps a ColorsShape built from the given stroke width and colors in a ShapeDrawable, and returns
 * null instead when the color array is null or empty.
 */
package com.lormevio.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils
{
    public static Drawable generateDrawableWithColors(int[] colors,
            float strokeWidth) {
        if (colors == null || colors.length == 0) {
            return null;
        }
        ShapeDrawable drawable = new ShapeDrawable(new ColorsShape(strokeWidth,
                colors));
        return drawable;

    }

    private SmoothProgressBarUtils() {
    }
}
