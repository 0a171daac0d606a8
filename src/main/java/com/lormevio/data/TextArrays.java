package com.lormevio.data;

public class TextArrays {}
