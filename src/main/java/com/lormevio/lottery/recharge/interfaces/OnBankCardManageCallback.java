/*
 * Two callbacks, each handed a BankInfo: callBack and deleteBank.
 */
package com.lormevio.lottery.recharge.interfaces;

import com.lormevio.data.BankInfo;

public interface OnBankCardManageCallback {
    void callBack(BankInfo bankInfo);
    void deleteBank(BankInfo bankInfo);
}
