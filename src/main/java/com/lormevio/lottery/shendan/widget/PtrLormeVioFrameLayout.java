package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lormevio.common.widget.PtrLormeVioDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame with the app's own header (arrow, hint and last update time).
 */
public class PtrLormeVioFrameLayout extends PtrFrameLayout {

    public PtrLormeVioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PtrLormeVioDefaultHeader header = new PtrLormeVioDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
