package com.lormevio.data;

public class PbpCountData {}
