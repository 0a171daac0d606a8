package com.lormevio.data;

public class OrderData {}
