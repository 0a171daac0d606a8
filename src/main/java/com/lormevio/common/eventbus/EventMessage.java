package com.lormevio.common.eventbus;

/**
 * What EventBusHelper delivers: the posted object, for subscribers to test with instanceof.
 */
public class EventMessage {

    private final Object data;

    public EventMessage(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
