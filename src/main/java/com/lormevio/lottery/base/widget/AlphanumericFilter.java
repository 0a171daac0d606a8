/*
 * Android input filter that keeps an insertion only when every character in it is an ASCII letter
 * or digit. Otherwise it returns an empty string, which drops the whole insertion.
 */
package com.lormevio.lottery.base.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/*
    只能输入英文字母和数字
 */
public class AlphanumericFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (TextUtils.isEmpty(source)||" ".equals(source)||!isAlphanumeric(source)) {  //如果输入为空、为空格或不是字母数字
            return "";
        }

        return source;
    }

    private boolean isAlphanumeric(CharSequence source){
        // matches() requires the entire source to fit the pattern, so pasting "ab-1" is rejected
        // as a whole rather than trimmed to "ab1".
        return Pattern.compile("[a-zA-Z0-9]+").matcher(source).matches();
    }
}
