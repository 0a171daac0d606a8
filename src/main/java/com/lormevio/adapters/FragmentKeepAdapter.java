package com.lormevio.adapters;

public class FragmentKeepAdapter {}
