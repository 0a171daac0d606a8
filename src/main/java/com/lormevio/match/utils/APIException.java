package com.lormevio.match.utils;

/**
 * A reply whose code is not a success code, carrying the server's code and message.
 */
public class APIException extends Exception {

    private final String code;

    public APIException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
