package com.lormevio.lottery.drawmoney.data;

public class BankCardListInfo {}
