/*
 * A Handler that holds its owner only through a weak reference. While the owner is still
 * reachable, it forwards each message to handleMessage(int, Message). Once the owner has been
 * collected, the next message instead removes every pending callback and message.
 */
package com.lormevio.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public WeakReference<Object> mObjectReference;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * constructed on a thread that has one.
     */
    public WeakHandler(Object reference) {
        mObjectReference = new WeakReference<Object>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object ref = getObject();
        if (ref == null) {
            clear();
        } else {
            handleMessage(msg.what, msg);
        }
    }

    public void handleMessage(int what, Message msg) {
        // sub class to implement
    }

    public void clear() {
        removeCallbacksAndMessages(null);
        mObjectReference.clear();
    }

    public Object getObject() {
        return mObjectReference.get();
    }
}
