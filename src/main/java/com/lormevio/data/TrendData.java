package com.lormevio.data;

public class TrendData {}
