/*
 * Callback for a change in follow state, with no arguments.
 */
package com.lormevio.lottery.match.interfaces;

public interface OnFollowStateChangedListener {

    void onFollowStateChanged();
}
