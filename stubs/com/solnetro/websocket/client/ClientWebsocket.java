/*
 * Stand-in for the maker's websocket library, which no registry serves: a TLS client socket on
 * plain JSSE.
 */
package com.solnetro.websocket.client;

import com.solnetro.websocket.ssl.SSLConfiguration;

import java.net.InetAddress;

import javax.net.ssl.SSLSocket;

public class ClientWebsocket {

    private final InetAddress address;
    private final int port;
    private final SSLConfiguration sslConfiguration;
    private SSLSocket socket;

    public ClientWebsocket(InetAddress address, int port, SSLConfiguration sslConfiguration) {
        this.address = address;
        this.port = port;
        this.sslConfiguration = sslConfiguration;
    }

    public void connect() throws Exception {
        socket = (SSLSocket) sslConfiguration.createContext().getSocketFactory().createSocket(address, port);
        socket.startHandshake();
    }

    public SSLSocket getSocket() {
        return socket;
    }
}
