/*
 * Orders message items by ascending order value: orders 3 and 5 compare as 3 - 5 = -2.
 */
package com.valvario.frame.core;

import java.util.Comparator;

/**
 * Message排序比较器
 */
class ActionMessageOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object arg0, Object arg1) {
        return ((ActionMessages.ActionMessageItem) arg0).getOrder() - ((ActionMessages.ActionMessageItem) arg1).getOrder();
    }

}
