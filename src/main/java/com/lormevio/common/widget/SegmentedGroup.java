/*
 * Makes each child present after inflation a tappable segment. selectedIndex is the one shared
 * state, and it is shown by marking only the matching child selected.
 */
package com.lormevio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of segments (its child views): a tap selects the segment and reports the old and the new
 * index. Index -1 selects none.
 */
public class SegmentedGroup extends LinearLayout {

    public interface OnSegmentedGroupClickListener {
        void onSegmentedGroupClick(int oldIndex, int newIndex);
    }

    private int selectedIndex;
    private OnSegmentedGroupClickListener listener;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get a click listener, so views added later select
        // nothing.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setSelectedIndex overwrites it, so tapping the selected segment
                    // reports (1, 1).
                    int old = selectedIndex;
                    setSelectedIndex(index);
                    if (listener != null)
                        listener.onSegmentedGroupClick(old, index);
                }
            });
        }
        // Applies the starting index, which is 0 unless set earlier, so the first segment starts
        // selected.
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // An index of -1, or one past the last child, leaves no child selected.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == index);
    }

    public void setOnSegmentedGroupClickListener(OnSegmentedGroupClickListener listener) {
        this.listener = listener;
    }
}
