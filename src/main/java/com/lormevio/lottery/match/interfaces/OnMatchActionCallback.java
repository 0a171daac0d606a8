/*
 * Callbacks for tapping a match item and for toggling follow, each given the list position and the
 * match.
 */
package com.lormevio.lottery.match.interfaces;

import com.lormevio.lottery.match.model.MatchDetail;

public interface OnMatchActionCallback {

    void onMatchItemCilck(int position, MatchDetail detail);

    void onFollowStateChanged(int position, MatchDetail detail, boolean isFollow);
}
