package com.lormevio.match.interfaces;

/**
 * Callbacks of SocketClientHelper: each text message the score server pushes, or the failure to
 * connect.
 */
public interface OnMessageArrivedListener {

    void onMessageArrived(String message);

    void onConnectFailed(Throwable e);
}
