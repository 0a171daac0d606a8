package com.lormevio.lottery;

import android.os.Handler;
import android.os.Looper;

import com.lormevio.ui.LotteryTextSwitcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the texts of the buy-centre rows' switchers together, one step every few seconds, while
 * any switcher is registered. A switcher's tag is the game id it belongs to.
 */
public class TextSwitcherManager {

    private static final long INTERVAL = 3000;
    private static final TextSwitcherManager INSTANCE = new TextSwitcherManager();

    private final List<LotteryTextSwitcher> switchers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycling;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (switchers.isEmpty()) {
                cycling = false;
                return;
            }
            for (LotteryTextSwitcher switcher : switchers)
                switcher.changeText();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static TextSwitcherManager getInstance() {
        return INSTANCE;
    }

    public void addSwitcher(LotteryTextSwitcher switcher) {
        if (!switchers.contains(switcher))
            switchers.add(switcher);
    }

    /** Drops the switchers tagged with the given game id. */
    public void removeSwitchersByType(String type) {
        for (Iterator<LotteryTextSwitcher> it = switchers.iterator(); it.hasNext(); ) {
            if (type.equals(it.next().getTag()))
                it.remove();
        }
    }

    public void clearSwitchers() {
        switchers.clear();
    }

    public boolean isCycling() {
        return cycling;
    }

    public void startCycling() {
        cycling = true;
        handler.removeCallbacks(step);
        handler.postDelayed(step, INTERVAL);
    }
}
