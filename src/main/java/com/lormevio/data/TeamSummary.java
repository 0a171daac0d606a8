package com.lormevio.data;

public class TeamSummary {}
