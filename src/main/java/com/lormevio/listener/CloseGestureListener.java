/*
 * Gesture listener that closes a single page on a rightward fling. When the finger travels more
 * than 100 dp to the right, it calls the supplied CloseInterface.
 */
package com.lormevio.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lormevio.interfaces.CloseInterface;

/**
 * 单页面滑动手势关闭
 */
public class CloseGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private CloseInterface closeListener;

    public CloseGestureListener(Context context, CloseInterface closeInterface) {
        this.context = context;
        this.closeListener = closeInterface;
    }

    /**
     * Returning true marks the down event as handled by this listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // The threshold scales with display density, so on a density-2 screen the fling must cover
        // more than 200 pixels to the right; leftward or short flings never close.
        if ((e2.getX() - e1.getX()) > 100 * context.getResources().getDisplayMetrics().density) {// 100为x方向的滑动距离
            closeListener.onCloseGesture();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }
}
