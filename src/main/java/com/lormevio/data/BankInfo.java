package com.lormevio.data;

public class BankInfo {}
