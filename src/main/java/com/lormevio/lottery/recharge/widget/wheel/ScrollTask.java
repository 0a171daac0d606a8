/*
 * Runs a fling on a WheelView as a timer task. Each run moves the wheel's totalScrollY by about a
 * tenth of the remaining velocity and posts handler message 1000. It stops once velocity fades to
 * 1 or less, or once a non-looping wheel reaches either end; it then cancels the future and posts
 * 3000.
 */
package com.lormevio.lottery.recharge.widget.wheel;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
    final WheelView wheelView;
    int startVelocity;
    int velocity;
    int step;

    ScrollTask(WheelView wheelView, int velocity) {
        this.wheelView = wheelView;

        this.startVelocity = velocity;
        // Integer.MAX_VALUE means run has not yet copied startVelocity, so the first run loads it.
        this.velocity = Integer.MAX_VALUE;
        this.step = 0;

    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            velocity = this.startVelocity;
        }
        // Step is 10% of velocity truncated toward zero, forced to at least 1 in magnitude:
        // velocity 25 gives step 2 and falls to 23, while velocity 5 truncates to 0 and is forced
        // to 1.
        step = (int) (velocity * 0.1F);
        if (step == 0) {
            if (velocity < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(velocity) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY = wheelView.totalScrollY + step;
            if (!wheelView.isLoop) {
                float itemHeight = wheelView.itemHeight;
                // The allowed range depends on the start item: with itemHeight 40, initPosition 2
                // and 5 items it runs from -80 to 80, and touching either end undoes the step and
                // stops.
                float top = (float) (-wheelView.initPosition) * itemHeight;
                float bottom = itemHeight * (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition);
                if ((float) wheelView.totalScrollY <= top || (float) wheelView.totalScrollY >= bottom) {
                    wheelView.totalScrollY = wheelView.totalScrollY - step;
                    wheelView.cancelFuture();
                    wheelView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.handler.sendEmptyMessage(1000);
            velocity = velocity - step;
        }
    }
}
