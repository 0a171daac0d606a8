package com.lormevio.data;

public class AlipayAccountInfo {}
