package com.lormevio.backend;

class UserApi {
    static void register(Backend b) {
    }
}
