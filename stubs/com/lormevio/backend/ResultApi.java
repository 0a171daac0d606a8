package com.lormevio.backend;

class ResultApi {
    static void register(Backend b) {
    }
}
