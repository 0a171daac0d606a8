package com.lormevio.lottery.optimize;

public class OptimizationCalculator {
    public static class OptimizeResult {
    }
}
