package com.lormevio.data;

public class SwiftPassOrder {}
