package com.lormevio.data;

public class BankCardRecord {}
