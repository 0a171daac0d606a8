/*
 * Callback for a tapped list row, given the RecyclerView adapter, the tapped view and its
 * position.
 */
package com.lormevio.lottery.shendan.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    /**
     * 当列表子条目发生点击事件时
     */
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
