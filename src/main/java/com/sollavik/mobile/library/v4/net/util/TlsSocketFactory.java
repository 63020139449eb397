/*
 * Supplies TLS sockets by handing every cipher-suite query and each createSocket form to a
 * delegate factory taken from the default SSLContext. The constructor stores the two flags and
 * picks the delegate once, and the overrides pass their arguments through unchanged.
 */
package com.sollavik.mobile.library.v4.net.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory HttpExecutor sets on https connections: the sockets of the default
 * SSLContext. useClientCert is the request's wish to present a client certificate (no request
 * asks for one); onPremise is set for hosts that are not the cloud service.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Set once in the constructor and shared by all eight overrides.
     */
    private final SSLSocketFactory delegate;
    private final boolean useClientCert;
    private final boolean onPremise;

    public TlsSocketFactory(boolean useClientCert, boolean onPremise) {
        this.useClientCert = useClientCert;
        this.onPremise = onPremise;
        SSLSocketFactory factory;
        try {
            factory = SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // Reached when SSLContext.getDefault() throws NoSuchAlgorithmException; the cast is
            // needed because SSLSocketFactory.getDefault() is declared to return a SocketFactory.
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        this.delegate = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; with autoClose true, closing the
        // returned socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the caller connects later.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // localHost and localPort bind the local end before connecting.
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
