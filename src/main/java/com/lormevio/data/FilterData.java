package com.lormevio.data;

public class FilterData {}
