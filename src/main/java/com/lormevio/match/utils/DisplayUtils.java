package com.lormevio.match.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The height of the text's bounds in this paint.
     */
    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
