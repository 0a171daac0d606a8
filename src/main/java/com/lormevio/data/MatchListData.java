package com.lormevio.data;

public class MatchListData {}
