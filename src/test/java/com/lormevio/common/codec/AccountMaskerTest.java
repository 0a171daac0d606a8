/*
 * Checks that AccountMasker.mask undoes itself, with sample values, a URL, Chinese text and the
 * empty string. It also checks that a phone number comes out as one exact different string, and
 * that null maps to null.
 */
package com.lormevio.common.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AccountMaskerTest {

    @Test
    public void maskingTwiceGivesBackTheValue() {
        for (String plain : new String[]{"6222021234567890", "13800138000", "11010519491231002X",
                "http://m.example:8080/a", "张三", ""}) {
            String masked = AccountMasker.mask(plain);
            assertEquals(plain, AccountMasker.mask(masked));
        }
        assertNotEquals("13800138000", AccountMasker.mask("13800138000"));
        assertEquals("86199861999", AccountMasker.mask("13800138000"));
        assertNull(AccountMasker.mask(null));
    }
}
