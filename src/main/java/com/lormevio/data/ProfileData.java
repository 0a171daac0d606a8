package com.lormevio.data;

public class ProfileData {}
