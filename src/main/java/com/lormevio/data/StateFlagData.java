package com.lormevio.data;

public class StateFlagData {}
