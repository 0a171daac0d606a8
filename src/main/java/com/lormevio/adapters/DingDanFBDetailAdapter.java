package com.lormevio.adapters;

public class DingDanFBDetailAdapter {}
