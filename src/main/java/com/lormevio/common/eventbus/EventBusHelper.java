package com.lormevio.common.eventbus;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, over greenrobot EventBus. A posted object reaches the registered
 * subscribers wrapped in an EventMessage, always on the main thread, since they update views.
 */
public class EventBusHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object data) {
        final EventMessage message = new EventMessage(data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(message);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(message);
                }
            });
        }
    }

    /** Drops the events posted from other threads that are not delivered yet. */
    public static void release() {
        MAIN.removeCallbacksAndMessages(null);
    }
}
