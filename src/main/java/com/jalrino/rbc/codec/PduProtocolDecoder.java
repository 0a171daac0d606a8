/*
 * Splits the incoming byte stream into frames made of a 4-byte big-endian length followed by that
 * many bytes, and passes each payload on as a byte array.
 */
package com.jalrino.rbc.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class PduProtocolDecoder extends
    CumulativeProtocolDecoder {

    protected boolean doDecode(IoSession session,
                               IoBuffer in,
                               ProtocolDecoderOutput out)
    throws Exception {
        // Returns false until the prefix and its full payload have arrived, and MINA throws if the
        // length is negative or above 4 MiB; returning true lets the cumulative decoder call again
        // for frames already buffered.
        if (in.prefixedDataAvailable(4,4*1024*1024)) {
            int objectSize = in.getInt();
            byte[] buf = new byte[objectSize];
            in.get(buf);
            out.write(buf);
            return true;
        } else {
            return false;
        }
    }
}
