package com.lormevio.data;

public class MatchBriefData {}
