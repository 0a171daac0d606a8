package com.lormevio.data;

public class ShareOrderInfo {}
