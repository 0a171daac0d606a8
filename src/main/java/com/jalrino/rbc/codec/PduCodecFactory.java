/*
 * Gives MINA the length-prefixed byte-array codec. The constructor builds one encoder and one
 * decoder, and every session gets those same two instances. A single decoder can serve all
 * sessions because CumulativeProtocolDecoder keeps each session's unfinished input in that
 * session.
 */
package com.jalrino.rbc.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class PduCodecFactory implements ProtocolCodecFactory
{
  private final PduProtocolEncoder encoder;
  private final PduProtocolDecoder decoder;

  public PduCodecFactory()
  {
    this(Thread.currentThread().getContextClassLoader());
  }

  public PduCodecFactory(final ClassLoader classLoader)
  {
    encoder = new PduProtocolEncoder();
    decoder = new PduProtocolDecoder();
  }

  public ProtocolDecoder getDecoder(IoSession session)
    throws Exception
  {
    return decoder;
  }

  public ProtocolEncoder getEncoder(IoSession session)
    throws Exception
  {
    return encoder;
  }
}
