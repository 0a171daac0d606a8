package com.lormevio.common.app;

import com.lormevio.common.ping.PingResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the summary lines of a ping command's output into a PingResult.
 */
public class PingParser {

    private static final Pattern PACKETS = Pattern.compile("(\\d+) packets transmitted, (\\d+) (?:packets )?received");
    private static final Pattern LOSS = Pattern.compile("(\\d+(?:\\.\\d+)?)% packet loss");
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    /**
     * Fields the output lacks keep PingResult's defaults (100% loss, the longest time).
     * e.g. "4 packets transmitted, 4 received, 0% packet loss ... rtt min/avg/max/mdev =
     * 20.1/25.7/30.2/3.1 ms" gives sent 4, received 4, loss 0, time 25.
     */
    public static PingResult parse(String output) {
        PingResult result = new PingResult();
        result.setResult(output);
        if (output == null)
            return result;
        Matcher m = PACKETS.matcher(output);
        if (m.find()) {
            result.setSendCount(Integer.parseInt(m.group(1)));
            result.setReceivedCount(Integer.parseInt(m.group(2)));
        }
        m = LOSS.matcher(output);
        if (m.find())
            result.setLossPercent((int) Double.parseDouble(m.group(1)));
        m = RTT.matcher(output);
        if (m.find())
            result.setUsedTime((int) Double.parseDouble(m.group(1)));
        return result;
    }
}
