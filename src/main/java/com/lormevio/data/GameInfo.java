package com.lormevio.data;

public class GameInfo {}
