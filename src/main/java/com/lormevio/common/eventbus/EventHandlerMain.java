package com.lormevio.common.eventbus;

/**
 * A subscriber that updates its views from the events EventBusHelper delivers.
 */
public interface EventHandlerMain {

    void onEventMainThread(EventMessage event);
}
