package com.lormevio.match.data;

public class MatchComment {}
