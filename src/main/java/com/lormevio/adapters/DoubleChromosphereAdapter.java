package com.lormevio.adapters;

public class DoubleChromosphereAdapter {}
