package com.lormevio.data;

public class ScoreData2 {}
