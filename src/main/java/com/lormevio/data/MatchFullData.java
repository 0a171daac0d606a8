package com.lormevio.data;

public class MatchFullData {}
