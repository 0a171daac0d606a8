package com.lormevio.backend;

class MoneyApi {
    static void register(Backend b) {
    }
}
