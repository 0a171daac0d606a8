package com.lormevio.match.utils;

public class ChartUtils {}
