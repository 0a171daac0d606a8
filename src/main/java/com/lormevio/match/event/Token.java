/*
 * Keeps one token string in a private field with no setter, so it can only be read back through
 * getToken.
 */
package com.lormevio.match.event;

public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
