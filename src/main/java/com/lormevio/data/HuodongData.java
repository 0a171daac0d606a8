package com.lormevio.data;

public class HuodongData {}
