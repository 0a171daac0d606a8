package com.lormevio.data;

public class AllotMoneyData {}
