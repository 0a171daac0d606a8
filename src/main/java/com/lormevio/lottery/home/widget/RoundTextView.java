/*
 * A TextView whose background is a rounded rectangle built in code from a stroke colour, stroke
 * width, fill colour and corner radius. The chained setters only store values, and nothing is
 * drawn until update() builds a new GradientDrawable from them and sets it as the background.
 */
package com.lormevio.lottery.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一种全颜色变动(stroke和solid)的圆角TextView
 */
public class RoundTextView extends TextView {
    /**
     * These four fields are zero until set. Zero as a colour int is fully transparent, and zero
     * stroke width and radius give no border and square corners.
     */
    private int strokeColor;
    private int strokeWidth;
    private int solidColor;
    private int radius;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public RoundTextView strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public RoundTextView solidColor(int solidColor) {
        this.solidColor = solidColor;
        return this;
    }

    public RoundTextView radius(int radius) {
        this.radius = radius;
        return this;
    }

    public void update() {
        // Call this after the setters. Each call replaces the background with a new drawable.
        changeWholeColor(strokeColor, strokeWidth, solidColor, radius);
    }

    private void changeWholeColor(int strokeColor, int strokeWidth, int solidColor, int radius) {
        GradientDrawable solidDrawable = new GradientDrawable();

        solidDrawable.setStroke(strokeWidth, strokeColor);
        solidDrawable.setCornerRadius(radius);
        solidDrawable.setShape(GradientDrawable.RECTANGLE);
        //修改控件内部颜色
        solidDrawable.setColor(solidColor);

        // setBackground was added in API 16 (JELLY_BEAN). Older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            this.setBackground(solidDrawable);

        } else {
            setBackgroundDrawable(solidDrawable);
        }
    }
}
