/*
 * Item-click callback reporting the BaseAdapter, the clicked View and its position.
 */
package com.lormevio.lottery.recharge.interfaces;

import android.view.View;
import android.widget.BaseAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseAdapter adapter, View view, int position);
}
