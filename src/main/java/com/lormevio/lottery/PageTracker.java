/*
 * Rotates the text of registered switchers on one background thread: every intervalMillis the
 * thread posts changeText to each switcher in a shared list. Two flags drive it: stopRequested
 * asks the thread to end, and running says a thread is in its loop. The thread ends on a stop
 * request or when the list is empty, so switchers added later need another startCycling call.
 */
package com.lormevio.lottery;

import android.text.TextUtils;

import com.lormevio.ui.LotteryTextSwitcher;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageTracker {

    private static PageTracker instance;

    /**
     * 3000 ms between rounds; a stop request made during the sleep is seen only after it.
     */
    private int intervalMillis = 3 * 1000;

    /**
     * Copy-on-write, so the cycle loop iterates a snapshot while other threads add.
     */
    private List<LotteryTextSwitcher> switchers = new CopyOnWriteArrayList<>();

    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    private AtomicBoolean running = new AtomicBoolean(false);

    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /**
     * Only one switcher per String tag is kept; untagged switchers are always added.
     */
    public void addSwitcher(LotteryTextSwitcher textSwitcher) {
        String type = (String) textSwitcher.getTag();
        if (!TextUtils.isEmpty(type)) {
            boolean exists = false;
            for (LotteryTextSwitcher sw : switchers) {
                String t = (String) sw.getTag();
                if (type.equals(t)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                switchers.add(textSwitcher);
            }
        } else {
            switchers.add(textSwitcher);
        }
    }

    public synchronized void removeSwitchersByType(String type) {
        Iterator<LotteryTextSwitcher> it = switchers.iterator();
        while (it.hasNext()) {
            LotteryTextSwitcher next = it.next();
            String lotteryGid = (String) next.getTag();
            if (!TextUtils.isEmpty(lotteryGid)) {
                // Matches four tags for "10001", four for "10002", and "59" for any type.
                if(("10001".equals(type) &&(lotteryGid.equals("06") || lotteryGid.equals("09") || lotteryGid.equals("08") || lotteryGid.equals("10"))) || ("10002".equals(type) &&(lotteryGid.equals("54") || lotteryGid.equals("57") || lotteryGid.equals("56") || lotteryGid.equals("55"))) || lotteryGid.equals("59")){
                    it.remove();
                }
            }
        }
    }

    public synchronized void clearSwitchers() {
        switchers.clear();
    }

    public synchronized void startCycling() {
        stopRequested.set(false);
        // Clearing the stop flag first lets a running thread carry on; getAndSet starts a thread
        // only when none is running.
        if (!running.getAndSet(true)) {
            TextCycleThread cycleThread = new TextCycleThread();
            cycleThread.start();
        }
    }

    public void stopCycling() {
        stopRequested.set(true);
    }

    public boolean isCycling() {
        return running.get();
    }

    /**
     * Shares the lock with startCycling, so a restart either sees running already false or clears
     * the flag before this check.
     */
    private synchronized boolean keepCycling() {
        if (stopRequested.get()) {
            running.set(false);
            return false;
        }
        return true;
    }

    private class TextCycleThread extends Thread {

        @Override
        public void run() {

            running.set(true);

            while (keepCycling()) {
                if (switchers.size() != 0) {
                    for (final LotteryTextSwitcher switcher : switchers) {
                        switcher.post(new Runnable() {

                            @Override
                            public void run() {
                                switcher.changeText();
                            }
                        });
                    }
                } else {
                    // An empty list ends the thread at the next check.
                    stopRequested.set(true);
                    continue;
                }
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
