package com.lormevio.data;

public class MatchData2 {
    public static class PlayerEvent {
    }
}
