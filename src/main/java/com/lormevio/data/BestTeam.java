package com.lormevio.data;

public class BestTeam {}
