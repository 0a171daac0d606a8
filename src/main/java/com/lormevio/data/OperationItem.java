package com.lormevio.data;

public class OperationItem {}
