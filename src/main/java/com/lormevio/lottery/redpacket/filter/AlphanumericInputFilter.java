/*
 * Lets typed or pasted text through only when all of it is ASCII letters and digits. Anything
 * else, even a single space, is dropped as a whole.
 */
package com.lormevio.lottery.redpacket.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumericInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the input unchanged, and returning "" discards it. A deletion has
        // an empty source, so "" matches it and deleting still works.
        if (!TextUtils.isEmpty(source) && !" ".equals(source) && isAlphanumeric(source))
            return null;
        return "";
    }

    private boolean isAlphanumeric(CharSequence source) {
        //是数字或者字母则返回true，否则为false
        String regex = "[a-zA-Z0-9]+";//大小写均可
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        return matcher.matches();
    }
}
