package com.lormevio.data;

public class RecordCount {}
