package com.lormevio.data;

public class MatchInfo {}
