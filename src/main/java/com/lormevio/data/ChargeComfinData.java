package com.lormevio.data;

public class ChargeComfinData {}
