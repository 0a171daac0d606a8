/*
 * Static helpers that check GodPersonInfo flags and turn its raw string values into display text.
 */
package com.lormevio.lottery.shendan.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormevio.lottery.shendan.data.GodPersonInfo;

import java.text.DecimalFormat;

public class ShendanUtils {

    /**
     * Groups thousands and keeps at most two decimals, e.g. "1234567.891" becomes "1,234,567.89";
     * one instance is shared by all callers.
     */
    public static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.##");

    /**
     * 判断跟单是否有效
     */
    public static boolean isFollowValid(GodPersonInfo godPersonInfo) {
        // Both ranking and timeFrame must be non-empty and not "0"; a null record is invalid.
        return godPersonInfo != null
                && !TextUtils.isEmpty(godPersonInfo.getRanking()) && !"0".equals(godPersonInfo.getRanking())
                && !TextUtils.isEmpty(godPersonInfo.getTimeFrame()) && !"0".equals(godPersonInfo.getTimeFrame());
    }

    /**
     * 是否是单关
     */
    public static boolean isSingleGame(GodPersonInfo godPersonInfo) {
        return godPersonInfo != null && "1".equals(godPersonInfo.getShowData());
    }

    /**
     * 金额格式化
     */
    public static String formatMoney(String money) {
        // Empty or "0" returns "0" without parsing; any other text goes through Double.valueOf,
        // which throws NumberFormatException on non-numeric input, while "0.00" parses and formats
        // to "0".
        return !TextUtils.isEmpty(money) && !"0".equals(money)
                ? ShendanUtils.moneyFormat.format(Double.valueOf(money)) : "0";
    }

    public static String formatWithPattern(String money, String formatStr) {
        // Same rule as formatMoney, but builds a new DecimalFormat from the given pattern on every
        // call.
        return !TextUtils.isEmpty(money) && !"0".equals(money)
                ? new DecimalFormat(formatStr).format(Double.valueOf(money)) : "0";
    }

    /**
     * 标准化串关文字："*" 换成 "串"，"1串1" 换成 "单关"，逗号换成空格
     */
    @Nullable
    public static String normalizeText(String potion){
        // Order matters: "*" is replaced before "1串1" is looked for, so "1*1,2*1" becomes "单关,2串1"
        // and then "单关 2串1"; null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(potion)) {
            if (potion.contains("*")) {
                potion = potion.replace("*", "串");
            }
            if (potion.contains("1串1")) {
                potion = potion.replace("1串1", "单关");
            }
            if (potion.contains(",")) {
                potion = potion.replace(",", " ");
            }
            potion = potion.trim();
        }
        return potion;
    }

    /**
     * 标准化文字，winMode 为 "1" 时追加 "一场制胜"
     */
    @Nullable
    public static String appendWinMode(String potion, String winMode) {
        String result = normalizeText(potion);
        // With a null potion the result is just the suffix; an empty potion stays empty through
        // normalizeText, giving the suffix with a leading space.
        if ("1".equals(winMode))
            result = result == null ? "一场制胜" : result + " 一场制胜";
        return result;
    }
}
