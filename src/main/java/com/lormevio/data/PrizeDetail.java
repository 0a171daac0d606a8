package com.lormevio.data;

public class PrizeDetail {}
