package com.lormevio.data;

public class StateProgressData {}
