/*
 * Null-safe equality: two nulls are equal, otherwise o1.equals(o2) decides.
 */
package com.lormevio.lottery.user.utils;

/**
 * 对象相关的工具方法
 */
public class ObjectUtils {
    /**
     * 比较两个对象是否相等
     */
    public static boolean isEqual(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }
}
