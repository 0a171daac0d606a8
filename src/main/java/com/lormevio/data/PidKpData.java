package com.lormevio.data;

public class PidKpData {}
