/*
 * Wraps the platform's default SSL socket factory and changes only the layered createSocket
 * overload, the one that puts TLS over an existing plain socket. That overload reads the wrapped
 * connection's Host request property, falling back to the given host when it is null or empty. It
 * then uses that value both as the peer host and as the single SNI name. The other overloads and
 * the cipher-suite queries forward to the default factory unchanged.
 */
package com.vivo.httpdns.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for a connection made to an IP: the server name sent (SNI) is the connection's
 * Host header, so the server picks the certificate of the host, not of the IP.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;
    /**
     * Captured when the instance is created, so later changes to the default factory do not affect
     * this instance.
     */
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null || peerHost.isEmpty()) {
            peerHost = host;
        }
        SSLSocket socket = (SSLSocket) base.createSocket(plain, peerHost, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters();
        // Replaces any server names set by the default factory; SNIHostName throws
        // IllegalArgumentException if the value is not a valid host name.
        parameters.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(host, port, localAddress, localPort);
    }
}
