/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, set up with
 * PinnedTrustManager over the given KeyStore, so connections through it get the pinned server
 * check.
 */
package com.zenbevio.pay.sdk.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Initialized after super(truststore) but before the constructor body; its
     * NoSuchAlgorithmException is covered by the constructor's throws clause.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        sslContext.init(null,
                new TrustManager[] { new PinnedTrustManager(truststore) },
                null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return (SSLSocket) sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Layering TLS over an existing socket also uses the pinned context rather than the
        // superclass's own.
        return sslContext.getSocketFactory().createSocket(socket,
                host, port, autoClose);
    }
}
