package com.lormevio.data;

public class PageInfo {}
