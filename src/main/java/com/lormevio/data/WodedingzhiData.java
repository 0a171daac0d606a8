package com.lormevio.data;

public class WodedingzhiData {}
