package com.lormevio.lottery.shendan.data;

public class SportsLotteryBanner {}
