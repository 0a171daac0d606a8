package com.lormevio.data;

public class PidData {}
