package com.lormevio.common.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

/**
 * Draws a view into a bitmap; a ScrollView is drawn with its whole content, not only the part on
 * screen.
 */
public class ViewCapture {

    public static Bitmap capture(View view) {
        int height = view.getHeight();
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0)
            height = ((ScrollView) view).getChildAt(0).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
