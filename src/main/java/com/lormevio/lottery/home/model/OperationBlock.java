package com.lormevio.lottery.home.model;

public class OperationBlock {}
