package com.lormevio.data;

public class NameValueItem {}
