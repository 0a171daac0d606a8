package com.lormevio.backend;

class ShendanApi {
    static void register(Backend b) {
    }
}
