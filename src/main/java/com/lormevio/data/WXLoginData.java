package com.lormevio.data;

public class WXLoginData {}
