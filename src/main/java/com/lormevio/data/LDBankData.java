package com.lormevio.data;

public class LDBankData {}
