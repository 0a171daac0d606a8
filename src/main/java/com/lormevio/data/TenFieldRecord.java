package com.lormevio.data;

public class TenFieldRecord {}
