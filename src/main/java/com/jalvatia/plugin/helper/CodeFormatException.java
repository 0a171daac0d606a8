package com.jalvatia.plugin.helper;

/**
 * A bet code the parsers refuse. code tells the rule that failed (the parsers use -1 and 1 to 16);
 * the last constructor argument is the text that was parsed.
 */
public class CodeFormatException extends Exception {
    private final int code;

    public CodeFormatException(final int code, final String message, final String codes) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
