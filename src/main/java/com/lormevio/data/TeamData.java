package com.lormevio.data;

public class TeamData {}
