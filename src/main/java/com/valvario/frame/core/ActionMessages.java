/*
 * Collects messages under property names and gives each property an order number when it is first
 * added. add(property, message) creates items in sequence. add(ActionMessages) merges another
 * collection by re-adding its messages one by one through that same method.
 */
package com.valvario.frame.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Messages grouped by property. Each property keeps the place at which it was first added, and
 * a merge adds the other collection's properties in that order.
 */
public class ActionMessages implements Serializable {

    private static final long serialVersionUID = -2580415479521327543L;

    /**
     * The HashMap has no iteration order, so the order is kept in each item.
     */
    protected HashMap<String, ActionMessageItem> messages = new HashMap<String, ActionMessageItem>();

    /**
     * This is the next order number, and it is incremented only when a new property appears.
     */
    protected int iCount = 0;

    public ActionMessages() {
    }

    public ActionMessages(ActionMessages messages) {
        add(messages);
    }

    public void add(String property, ActionMessage message) {
        ActionMessageItem item = messages.get(property);
        if (item == null) {
            item = new ActionMessageItem(property, iCount++);
            messages.put(property, item);
        }
        // Repeated messages are appended, not deduplicated.
        item.list.add(message);
    }

    public void add(ActionMessages messages) {
        // Example: if this collection holds x at order 0 and the other holds y and x, then y gets
        // order 1 and x keeps order 0, with the other's messages appended.
        List<ActionMessageItem> items = new ArrayList<ActionMessageItem>(messages.messages.values());
        Collections.sort(items, new ActionMessageOrderComparator());
        for (ActionMessageItem item : items) {
            for (ActionMessage message : item.list) {
                add(item.property, message);
            }
        }
    }

    protected static class ActionMessageItem implements Serializable {

        private static final long serialVersionUID = 7421509322154375317L;

        private final String property;

        private final int order;

        private final List<ActionMessage> list = new ArrayList<ActionMessage>();

        ActionMessageItem(String property, int order) {
            this.property = property;
            this.order = order;
        }

        public int getOrder() {
            return order;
        }
    }
}
