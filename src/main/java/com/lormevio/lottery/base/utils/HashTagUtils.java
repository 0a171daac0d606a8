/*
 * Prefixes trimmed, non-blank text with "#" unless it already starts with one; null, empty or
 * blank input is returned unchanged.
 */
package com.lormevio.lottery.base.utils;

import android.text.TextUtils;

/**
 * 内容和标签符号处理类
 */

public class HashTagUtils {
    public static String addHashPrefix(String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            content = content.trim();
            if (!content.startsWith("#")) {
                content = "#" + content;
            }
        }
        return content;
    }
}
