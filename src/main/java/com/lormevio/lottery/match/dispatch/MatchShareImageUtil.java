package com.lormevio.lottery.match.dispatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lormevio.common.app.ViewCapture;
import com.lormevio.lottery.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image a match screen shares: the screen as it is shown, with the app's share banner
 * (asset shareimg1.png) under it.
 */
public class MatchShareImageUtil {

    /** The activity's content as shown. */
    public static Bitmap createTopBitmap(Activity activity) {
        return ViewCapture.capture(activity.findViewById(android.R.id.content));
    }

    /** The share banner; null when the asset can't be read. */
    public static Bitmap createBottomBitmap(Activity activity) {
        try (InputStream in = activity.getAssets().open("shareimg1.png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A match screen's header (its app bar: teams, score, state) as shown. */
    public static Bitmap captureHeader(Activity activity) {
        return ViewCapture.capture(activity.findViewById(R.id.appbar));
    }

    /** A match screen's body: the shown tab's pages under the header, as shown. */
    public static Bitmap captureBody(Activity activity) {
        return ViewCapture.capture(activity.findViewById(R.id.viewpager));
    }

    /** The top image with the bottom one under it, scaled to the top's width. */
    public static Bitmap mergeBitmaps(Bitmap top, Bitmap bottom) {
        if (bottom == null)
            return top;
        int width = top.getWidth();
        int bottomHeight = bottom.getHeight() * width / bottom.getWidth();
        Bitmap merged = Bitmap.createBitmap(width, top.getHeight() + bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, null, new Rect(0, top.getHeight(), width, top.getHeight() + bottomHeight), null);
        return merged;
    }

    /** The image as JPEG bytes; the bitmap is recycled afterwards when asked. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle)
            bitmap.recycle();
        return out.toByteArray();
    }
}
