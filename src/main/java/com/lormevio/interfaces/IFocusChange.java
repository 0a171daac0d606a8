package com.lormevio.interfaces;

/**
 * @ClassName: IFocusChange
 * @Description: edittext聚焦变化
 */
public interface IFocusChange {
    /**
     * isFocus is true when the edit text gains focus, false when it loses it.
     */
    public void onFocusChange(boolean isFocus);
}
