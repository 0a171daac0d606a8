package com.lormevio.data;

public class MatchDetailData {}
