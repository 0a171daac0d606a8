/*
 * Android input filter that keeps an insertion only if it is non-blank and made up solely of
 * digits. Returning an empty string discards the typed or pasted text.
 */
package com.lormevio.lottery.base.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 自定义纯数字过滤器
 */
public class DigitsOnlyFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (TextUtils.isEmpty(source) || (TextUtils.isEmpty(source.toString().trim()))) {  //如果输入为空或全是空格
            return "";
        }

        // The check covers the whole source, so a mixed paste such as "12a" is dropped entirely.
        boolean mb = TextUtils.isDigitsOnly(source);
        if (!mb) { //如果不是纯数字
            return "";
        }

        return source;
    }
}
