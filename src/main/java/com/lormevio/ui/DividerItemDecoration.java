package com.lormevio.ui;

import android.content.Context;

import com.lormevio.recycleview.DividerListItemDecoration;

/**
 * Divider under each item of a vertical list.
 */
public class DividerItemDecoration extends DividerListItemDecoration {

    public DividerItemDecoration(Context context, int drawableId) {
        super(context, 1, drawableId);
    }
}
