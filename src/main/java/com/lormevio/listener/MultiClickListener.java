/*
 * Click listener that fires onMultiClick only after a run of quick clicks. Each click is timed
 * against the previous click and against the first click of the run. The run restarts when a gap
 * or the total span grows too long, and reaching the target count resets the run before notifying.
 * Subclasses implement onMultiClick and may override onClickProgress to follow each counted click.
 */
package com.lormevio.listener;

import android.view.View;

import com.lormevio.utils.Logger2;

/**
 * 多次快速点击事件监听
 * 用于连续点击指定次数的监听
 */
public abstract class MultiClickListener implements View.OnClickListener {

    /** 在指定时间内总共的点击次数 */
    private int clickCount = 1;

    /** 两次点击的最小时间间隔 */
    private long minInterval = 0;

    /** 第一次与最后一次间允许的最大的时间间隔 */
    private long allDuration = 0;

    /** 已经点击的次数 */
    private int clickNumber = 0;

    /**
     * Both are -1 before any run starts; resetClicks puts firstClickTime back to -1, which is what
     * marks the next click as the first of a new run.
     */
    private long lastClickTime = -1;
    private long firstClickTime = -1;

    /**
     * @param clickCount  在指定时间内总共的点击次数
     * @param minInterval 两次点击的最小时间间隔
     * @param allDruation 在指定时间内总的持续时间
     */
    public MultiClickListener(int clickCount, long minInterval, long allDruation) {
        super();
        if (clickCount < 1) {
            throw new IllegalArgumentException("The clickCount connot be less than 1.");
        }
        if (minInterval < 1 || allDruation < 1) {
            throw new IllegalArgumentException("The minInterval or allDruation connot be less than 1.");
        }
        this.clickCount = clickCount;
        this.minInterval = minInterval;
        this.allDuration = allDruation;
    }

    @Override
    public void onClick(View v) {
        if (isClickCountReached()) {
            Logger2.info("MultyClickListener", "快速连续点击" + clickCount + "次完成！");
            resetClicks();
            onMultiClick(v);
        }
    }

    /**
     * 是否达到指定次数
     */
    private boolean isClickCountReached() {

        // With a target of one, every click fires at once and no timing is kept.
        if (clickCount == 1) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // Example with count 3, gap 300 ms and span 1000 ms: clicks at 0, 200 and 400 give counts
        // 1, 2 and 3 and fire. A click 350 ms after the previous one restarts the run and counts
        // as its first click.
        if (firstClickTime == -1) {//第一次点击
            firstClickTime = currentTime;
            lastClickTime = currentTime;
        } else if ((currentTime - lastClickTime) > minInterval) {//两次点击时间间隔大于最小时间间隔
            Logger2.warn("MultyClickListener", "两次点击的时间间隔大于最小时间间隔，开始重新计算点击次数！");
            resetClicks();
            firstClickTime = currentTime;
        } else if ((currentTime - firstClickTime) > allDuration) {//总点击时间超过最大时间
            Logger2.warn("MultyClickListener", "总点击最长时间超过指定的最长时间，开始重新计算点击次数！");
            resetClicks();
            firstClickTime = currentTime;
        }

        recordClick();
        Logger2.info("MultyClickListener", "当前点击次数：" + clickNumber);
        return clickNumber < clickCount ? false : true;
    }

    /**
     * 重置点击记录
     */
    private void resetClicks() {
        firstClickTime = -1;
        clickNumber = 0;
        lastClickTime = 0;
    }

    /**
     * 记录点击次数
     */
    private void recordClick() {
        clickNumber++;
        lastClickTime = System.currentTimeMillis();
        // Progress is reported on every counted click, including the one that reaches the target.
        onClickProgress(clickNumber, clickCount);
    }

    protected void onClickProgress(int completedCount, int totalCount) {
    }


    protected abstract void onMultiClick(View v);
}
