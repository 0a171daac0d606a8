/*
 * Steps a LoopTextSwitcher forward or backward on a timer. Start posts a delayed message 0 to
 * SwitchHandler, and each handled message steps once in the set direction and posts the next
 * message after interval milliseconds. Pause sets a flag and removes any pending message, which
 * ends the loop.
 */
package com.lormevio.lottery.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 控制TextSwitcher文字切换的小工具
 */
public class Switcher {
    private LoopTextSwitcher textSwitcher;
    private int interval;
    /**
     * Checked by the handler before each step, so a message that is already being handled does
     * nothing once paused.
     */
    private boolean paused;
    private Direction direction;
    private Context context;
    /**
     * Created lazily in startDelayed. The no-argument Handler constructor binds to the calling
     * thread's Looper, so start must run on a thread that has one.
     */
    private SwitchHandler handler;

    public Switcher(Context context) {
        direction = Direction.NEXT;
        interval = 2000;
        this.context = context;
    }

    public enum Direction {
        NEXT,
        PREVIOUS;
    }

    private static class SwitchHandler extends Handler {

        /**
         * A weak reference, so a pending delayed message does not keep the Switcher reachable. If
         * it has been collected, the tick is dropped.
         */
        private final WeakReference<Switcher> switcherRef;

        public SwitchHandler(Switcher switcher) {
            switcherRef = new WeakReference<>(switcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Switcher switcher = switcherRef.get();
                    if (switcher != null && !switcher.paused) {
                        if (switcher.direction == Direction.NEXT) {
                            switcher.next();
                        } else if (switcher.direction == Direction.PREVIOUS) {
                            switcher.previous();
                        }
                        // Reschedules itself, so steps repeat every interval until paused. With
                        // the default of 2000, that is one step every 2 seconds.
                        switcher.scheduleNext(switcher.interval);
                    }
                    break;
            }
        }

    }


    public Switcher setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public Switcher setTextSwitcher(LoopTextSwitcher textSwitcher) {
        // Pauses first, so no pending tick acts on the new switcher before start is called again.
        pause();
        this.textSwitcher = textSwitcher;
        return this;
    }

    public Switcher setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public void start() {
        // The first step comes after one full interval, not right away.
        startDelayed(interval);
    }

    public void startDelayed(long delay) {
        paused = false;
        // Without a switcher, only the paused flag is cleared and nothing is scheduled.
        if (textSwitcher != null) {
            if (handler == null) handler = new SwitchHandler(this);
            scheduleNext(delay);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void next() {
        if (textSwitcher != null) {
            textSwitcher.next();
        }
    }

    public void previous() {
        if (textSwitcher != null) {
            textSwitcher.previous();
        }
    }

    private void scheduleNext(long delay) {
        if (handler != null) {
            // Removes any pending tick first, so at most one message 0 is queued and repeated
            // starts do not speed up the switching.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }
}
