/*
 * Callback receiving the share platform and channel picked from a share popup.
 */
package com.lormevio.lottery.shendan.interfaces;

import com.lormevio.lottery.user.widget.ShareCustomPopupWindow;

public interface ItemClickListener {
    void onClickItem(ShareCustomPopupWindow.SharePlatform type, ShareCustomPopupWindow.ShareChannel channel);
}
