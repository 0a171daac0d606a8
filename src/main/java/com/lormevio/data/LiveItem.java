package com.lormevio.data;

public class LiveItem {}
