/*
 * Adapts the recharge wheel widget for the date menus. It wraps a datautil WheelAdapter in the
 * widget's own adapter, and it turns both user selection and setCurrentItem calls into onChanged
 * callbacks carrying the old and new index. mCurrent holds the last index reported, so listeners
 * hear only real changes.
 */
package com.lormevio.datautil;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lormevio.lottery.recharge.widget.wheel.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker wheel of the date menus, taking a datautil WheelAdapter. Rows are TEXT_SIZE high
 * plus ADDITIONAL_ITEM_HEIGHT; the changing listeners hear of each new current item.
 */
public class WheelView extends com.lormevio.lottery.recharge.widget.wheel.WheelView {

    /** Extra height of a row above its text, in pixels; shared by all wheels. */
    public static int ADDITIONAL_ITEM_HEIGHT = 15;

    /** Text size in pixels; 0 keeps the default. */
    public int TEXT_SIZE;

    /**
     * Listeners are called in the order they were added; adding the same one twice makes it hear
     * each change twice.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Starts at 0, so a first selection of item 0 reports nothing.
     */
    private int mCurrent;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifyChanged(index);
            }
        });
    }

    public void setAdapter(final WheelAdapter adapter) {
        super.setAdapter(new com.lormevio.lottery.recharge.widget.wheel.WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            public String getItem(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int indexOf(String text) {
                // Scans the items in order and returns the first equal label, so with duplicate
                // labels the earliest index wins; -1 when none matches.
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    if (adapter.getItem(i).equals(text)) {
                        return i;
                    }
                }
                return -1;
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
        notifyChanged(index);
    }

    private void notifyChanged(int index) {
        int old = mCurrent;
        mCurrent = index;
        // E.g. with current 2, selecting 5 gives listeners (2, 5); selecting 5 again calls no
        // listener.
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected float getTextSize() {
        return TEXT_SIZE > 0 ? TEXT_SIZE : super.getTextSize();
    }

    @Override
    protected float measureItemHeight(Paint paint) {
        // E.g. a text size of 30 px gives rows 45 px high with the default extra height of 15.
        return paint.getTextSize() + ADDITIONAL_ITEM_HEIGHT;
    }
}
