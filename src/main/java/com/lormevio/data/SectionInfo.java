package com.lormevio.data;

public class SectionInfo {
    public static class PlayerEntry {
    }
}
