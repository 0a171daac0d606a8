package com.lormevio.data;

public class BasketballTitleData {}
