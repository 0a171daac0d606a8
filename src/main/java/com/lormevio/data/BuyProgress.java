package com.lormevio.data;

public class BuyProgress {}
