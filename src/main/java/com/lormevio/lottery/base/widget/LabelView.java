package com.lormevio.lottery.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small text label laid over a list item, e.g. a red packet's expiry.
 */
public class LabelView extends TextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
