package com.lormevio.data;

public class GodProject {}
