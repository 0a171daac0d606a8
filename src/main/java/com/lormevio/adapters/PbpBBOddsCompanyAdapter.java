package com.lormevio.adapters;

public class PbpBBOddsCompanyAdapter {}
