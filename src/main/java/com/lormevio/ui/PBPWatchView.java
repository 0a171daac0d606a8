/*
 * Draws an analog clock face with one red paint: a minute hand, an hour hand, the dial circle and
 * a short line running down from the bottom edge. setTime replaces the time and redraws.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.match.R;

import java.util.Calendar;

public class PBPWatchView extends View {
    private static final String TAG = "PBPWatchView";
    private final static boolean DEBUG = false;

    /**
     * Angles start from the positive x axis and y is subtracted when drawing, so π/2 points to
     * twelve o'clock and growing offsets turn clockwise.
     */
    private double degree = Math.PI / 2;

    /**
     * Each instance keeps its own time, read from the clock when the view is created. setTime on
     * one view invalidates only that view.
     */
    private float hour;
    private float minu;

    private Paint paint;
    private static final int ONE_HOUR = 60; //1小时=60分钟
    private static final int HALF_HORE = 30;
    private static final int PAINT_WIDTH = 3;
    {
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minu = c.get(Calendar.MINUTE);
    }

    public PBPWatchView(Context context) {
        super(context);
        init();
    }


    public PBPWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        if(paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            paint.setColor(Color.parseColor("#FC5638"));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        int cx = width/2;
        int cy = height/2;

        int radius = Math.min(cx,cy); // 半径长度
        // One pixel comes off so the circle's stroke stays inside the view. The minute hand angle
        // is π/2 − π/30·minu, so minute 15 gives 0, which points to three o'clock.
        radius -= 1;

        //先画分针,长度为半径的0.8
        canvas.drawLine(cx, cy,
                (float) cx + (float) (radius * 0.8 * Math.cos(degree - Math.PI / 30 * minu)),
                (float) cy - (float) (radius * 0.8 * Math.sin(degree - Math.PI / 30 * minu)), paint);

        //再画时针,长度为半径的0.6
        paint.setStrokeWidth(PAINT_WIDTH);
        // The hour hand turns π/6 per hour plus the minute fraction, so 3:30 sits 3.5·π/6 past
        // twelve. Hour 13 gives 13π/6, the same direction as 1, so 24-hour values work.
        canvas.drawLine(cx, cy,
                (float) cx + (float) (radius * 0.6 * Math.cos(degree - Math.PI / 6 * (hour + minu / ONE_HOUR))),
                (float) cy - (float) (radius * 0.6 * Math.sin(degree - Math.PI / 6 * (hour + minu / ONE_HOUR))), paint);

        // Width goes back to 2 so this circle and the next draw's minute hand use the thin stroke.
        // STROKE keeps the circle hollow.
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        float bellMoveWidth = getResources().getDimension(R.dimen.action_cable);
        canvas.drawLine(cx, getHeight(), cx, getHeight() + bellMoveWidth, paint);

    }

    public void setTime(float hour,float min){
        this.hour = hour;
        this.minu = min;
        invalidate();
    }



}
