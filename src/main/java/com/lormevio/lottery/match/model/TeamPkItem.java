package com.lormevio.lottery.match.model;

public class TeamPkItem {}
