/*
 * Checks two text parsers: PingParser turns ping command output into a loss percent and a time,
 * and MoneyFormatter cuts an amount string down to its shortest plain form.
 */
package com.lormevio.common.app;

import static org.junit.Assert.assertEquals;

import com.lormevio.common.ping.PingResult;

import org.junit.Test;

public class PingParserTest {

    @Test
    public void readsLossAndAverageTime() {
        PingResult result = PingParser.parse("PING line1.example (10.0.0.1) 64(92) bytes of data.\n"
                + "4 packets transmitted, 3 received, 25% packet loss, time 3004ms\n"
                + "rtt min/avg/max/mdev = 20.1/25.7/30.2/3.1 ms\n");
        // Four sent and three received give 25% loss. The average of 25.7 ms is expected as 25,
        // not 26.
        assertEquals(25, result.getLossPercent());
        assertEquals(25, result.getUsedTime());

        PingResult unreachable = PingParser.parse("ping: unknown host line9.example\n");
        // With no statistics lines at all, loss is expected as 100 and the time as
        // Integer.MAX_VALUE.
        assertEquals(100, unreachable.getLossPercent());
        assertEquals(Integer.MAX_VALUE, unreachable.getUsedTime());
    }

    @Test
    public void moneyKeepsItsPlainForm() {
        // Leading zeros and trailing fractional zeros go, "100.00" loses its point as well, and
        // text that is not a number comes back unchanged.
        assertEquals("7", MoneyFormatter.format("007"));
        assertEquals("100", MoneyFormatter.format("100.00"));
        assertEquals("12.5", MoneyFormatter.format("12.50"));
        assertEquals("abc", MoneyFormatter.format("abc"));
    }
}
