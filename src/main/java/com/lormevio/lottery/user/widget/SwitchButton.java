package com.lormevio.lottery.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when on) with a white knob. A tap flips it unless the
 * OnCheckCanChangeStateListener refuses; every change of state is reported.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /** Asked before a tap flips the switch; isChecked is the state it has now. */
    public interface OnCheckCanChangeStateListener {
        boolean onCheckCanChangeState(SwitchButton button, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCheckCanChangeStateListener mOnCheckCanChangeStateListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        mOnCheckedChangeListener = l;
    }

    public void setOnCheckCanChangeStateListener(OnCheckCanChangeStateListener l) {
        mOnCheckCanChangeStateListener = l;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnCheckCanChangeStateListener == null
                || mOnCheckCanChangeStateListener.onCheckCanChangeState(this, mChecked)) {
            setChecked(!mChecked);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mChecked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = mChecked ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, mPaint);
    }
}
