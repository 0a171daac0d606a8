package com.lormevio.data;

public class LormevioAccountData {}
