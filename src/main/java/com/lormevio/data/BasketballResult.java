package com.lormevio.data;

public class BasketballResult {}
