/*
 * Callback fired when CloseGestureListener detects a rightward closing fling.
 */
package com.lormevio.interfaces;

public interface CloseInterface {
    void onCloseGesture();
}
