package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red pill with white text, e.g. a count of orders. It hides itself while it has no text.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(0xE5, 0x39, 0x35));
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBadgeText(getText() == null ? null : getText().toString());
    }

    public void setBadgeText(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Shows count; 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        setBadgeText(count > 0 ? String.valueOf(count) : null);
    }

    /** Padding in dp. */
    public void setBadgePadding(int left, int top, int right, int bottom) {
        float d = getResources().getDisplayMetrics().density;
        setPadding((int) (left * d), (int) (top * d), (int) (right * d), (int) (bottom * d));
    }
}
