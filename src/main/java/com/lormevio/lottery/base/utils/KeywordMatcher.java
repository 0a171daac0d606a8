package com.lormevio.lottery.base.utils;

import android.text.TextUtils;

import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;

/**
 * Checks a text against the banned words that the start-up request stores (a list separated by
 * commas).
 */
public class KeywordMatcher {

    /** The banned words the text contains, joined by ","; null when it contains none. */
    public static String matchKeywords(String text) {
        String banWords = AppConfig.getInstance(LormeVio.getInstance()).getAllBanWord();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(banWords))
            return null;
        StringBuilder matched = new StringBuilder();
        for (String word : banWords.split("[,，]")) {
            word = word.trim();
            if (!word.isEmpty() && text.contains(word)) {
                if (matched.length() > 0)
                    matched.append(',');
                matched.append(word);
            }
        }
        return matched.length() == 0 ? null : matched.toString();
    }
}
