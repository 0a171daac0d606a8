package com.lormevio.adapters;

public class LormeVioFragmentPagerAdapter {}
