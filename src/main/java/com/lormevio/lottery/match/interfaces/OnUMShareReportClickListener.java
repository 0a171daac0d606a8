/*
 * Single click callback with no arguments, for a share report action.
 */
package com.lormevio.lottery.match.interfaces;

public interface OnUMShareReportClickListener {

    void onClick();
}
