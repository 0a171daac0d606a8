package com.lormevio.data;

public class LotteryInfo {}
