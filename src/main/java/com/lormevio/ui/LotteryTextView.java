/*
 * Flickers random zero-padded numbers every 50 ms, then settles on a supplied text. startAnimation
 * sets the range and starts a runnable that reposts itself. stopAnimation removes that runnable
 * and posts the final text.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * 实现数字跳动的效果
 */
public class LotteryTextView extends TextView {

    private static final String TAG = "LotteryTextView";
    private static final boolean DEBUG = false;
    private static final int DELAY = 50;
    private Random mRandom;
    /**
     * Reposts itself after each update, so it keeps looping until stopAnimation removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Gives a value from 1 to mMaxNumber inclusive. mMaxNumber must be positive, or
            // nextInt throws.
            int number = mRandom.nextInt(mMaxNumber) + 1;
            LotteryTextView.this.setText(formatNumber(number));
            LotteryTextView.this.postDelayed(mRunnable, DELAY);
        }
    };

    private int mMaxNumber;
    private String mNumberStr;

    public LotteryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 开始动画
     * @param maxNumber 这个控件会在1~maxNumber之间跳跃
     */
    public void startAnimation(int maxNumber) {
        mMaxNumber = maxNumber;
        mRandom = new Random();
        postDelayed(mRunnable, DELAY);
    }

    public void stopAnimation(String number) {
        mNumberStr = number;
        removeCallbacks(mRunnable);

        // The final text appears one DELAY later and is read from the field when the post runs. A
        // second stop within 50 ms therefore makes both posts show the newer value.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LotteryTextView.this.setText(mNumberStr);
            }
        }, DELAY);

    }

    /**
     * Pads single digits: 7 becomes "07", while 23 stays "23".
     */
    private String formatNumber(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

}
