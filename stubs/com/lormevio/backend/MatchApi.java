package com.lormevio.backend;

class MatchApi {
    static void register(Backend b) {
    }
}
