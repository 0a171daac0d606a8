/*
 * Reports whether a bank code is in DrawMoneySelectorActivity.BANCK_CODE_TOPFIVE. A null or empty
 * code also returns true.
 */
package com.lormevio.lottery.drawmoney.bank;

import android.text.TextUtils;

import com.lormevio.lottery.drawmoney.activity.DrawMoneySelectorActivity;

import java.util.Arrays;

public class BankCodeChecker {

    public static boolean isTopFiveBank(String bankCode) {
        boolean isTopFive = true;
        if (!TextUtils.isEmpty(bankCode)) {
            isTopFive = Arrays.asList(DrawMoneySelectorActivity.BANCK_CODE_TOPFIVE).contains(bankCode);
        }
        return isTopFive;
    }
}
