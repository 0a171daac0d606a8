package com.lormevio.data;

public class OddsData {}
