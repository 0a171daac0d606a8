package com.dallanex.quickpay.model;

/** 历史支付银行 */
public class HistoryBankBean {
}
