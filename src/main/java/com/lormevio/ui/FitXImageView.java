/*
 * An ImageView that takes the full width from its width measure spec and sets its height to match
 * the drawable's aspect ratio. Without a drawable it measures as a normal ImageView.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * x轴填满容器 y轴等比例缩放
 *
 */
public class FitXImageView extends ImageView {

    public FitXImageView(Context context) {
        super(context);
    }

    public FitXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitXImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec mode is ignored, so the height is not limited by the height spec. The 1F makes
        // the division floating-point; for example, width 1080 with a 200x100 drawable gives 100 *
        // 1080 / 200 = 540.
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec) ;
        setMeasuredDimension(
                wSpecSize,
                (int) (drawable.getIntrinsicHeight() *
                        wSpecSize *
                        1F /
                        drawable.getIntrinsicWidth()));
    }
}
