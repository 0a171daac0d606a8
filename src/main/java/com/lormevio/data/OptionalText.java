package com.lormevio.data;

public class OptionalText {}
