/*
 * Frames each outgoing byte array with its length as a 4-byte int, matching PduProtocolDecoder,
 * and refuses payloads over 4 MiB.
 */
package com.jalrino.rbc.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class PduProtocolEncoder extends
    ProtocolEncoderAdapter {
    public void encode(IoSession session,
                       Object message, ProtocolEncoderOutput out)
    throws Exception {
    	// The buffer grows as needed, and the message must be a byte array or the cast below
    	// throws ClassCastException.
    	IoBuffer buf = IoBuffer.allocate(64);
        buf.setAutoExpand(true);
        byte[] data = (byte[]) message;
        buf.putInt(data.length);
        buf.put(data);

        // position counts the prefix plus the data, so a 10-byte array leaves it at 14 and
        // objectSize at 10; the 4 MiB limit matches the decoder's.
        int objectSize = buf.position() - 4;
        if (objectSize > 4 * 1024 * 1024) {
            throw new IllegalArgumentException(
                                               "The encoded object is too big: "
                                                       + objectSize
                                                       + " (> 4M)");
        }
        // flip moves the position back to zero and sets the limit at the written end, so the whole
        // frame is sent.
        buf.flip();
        out.write(buf);
    }
}
