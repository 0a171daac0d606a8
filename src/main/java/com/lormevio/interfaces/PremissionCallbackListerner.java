/*
 * Two callbacks per request code: one on success, one to request again.
 */
package com.lormevio.interfaces;

public interface PremissionCallbackListerner {
    void requestSuccess(int requestCode);
    void repeatRequestPremission(int  requestCode);
}
