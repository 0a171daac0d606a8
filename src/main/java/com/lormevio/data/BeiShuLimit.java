package com.lormevio.data;

public class BeiShuLimit {}
