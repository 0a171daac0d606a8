package com.lormevio.lottery.home.a;

public class LotteryDetail {}
