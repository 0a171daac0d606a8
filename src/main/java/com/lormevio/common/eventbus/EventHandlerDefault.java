package com.lormevio.common.eventbus;

/**
 * A subscriber that only keeps the data of the events EventBusHelper delivers.
 */
public interface EventHandlerDefault {

    void onEvent(EventMessage event);
}
