/*
 * These tests check that NumberParser.extractFirstNumber returns the first decimal in a text, or
 * null when there is none, and that the parse methods trim spaces and give 0 for null, empty or
 * partly non-numeric input.
 */
package com.lormevio.lottery.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NumberParserTest {

    @Test
    public void readsNumbersAndFallsBackToZero() {
        assertEquals("12.5", NumberParser.extractFirstNumber("奖池12.5亿, 第3期"));
        assertNull(NumberParser.extractFirstNumber("无"));
        assertEquals(20, NumberParser.parseIntOrZero(" 20 "));
        assertEquals(0, NumberParser.parseIntOrZero("2a"));
        assertEquals(0, NumberParser.parseIntOrZero(null));
        assertEquals(1.5f, NumberParser.parseFloatOrZero("1.5"), 0f);
        assertEquals(0f, NumberParser.parseFloatOrZero(""), 0f);
    }
}
