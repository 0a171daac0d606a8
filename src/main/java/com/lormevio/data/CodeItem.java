package com.lormevio.data;

public class CodeItem {
    public static class Group {
    }
}
