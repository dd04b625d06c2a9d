/*
 * Stand-in for the maker's websocket library, which no registry serves: a TLS server socket on
 * plain JSSE.
 */
package com.solnetro.websocket.server;

import com.solnetro.websocket.ssl.SSLConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class ServerWebsocket {

    private final InetAddress address;
    private final int port;
    private final SSLConfiguration sslConfiguration;
    private SSLServerSocket serverSocket;

    public ServerWebsocket(InetAddress address, int port, SSLConfiguration sslConfiguration) {
        this.address = address;
        this.port = port;
        this.sslConfiguration = sslConfiguration;
    }

    public void bind() throws Exception {
        serverSocket = (SSLServerSocket) sslConfiguration.createContext().getServerSocketFactory().createServerSocket();
        serverSocket.bind(new InetSocketAddress(address, port));
    }

    public SSLSocket accept() throws IOException {
        return (SSLSocket) serverSocket.accept();
    }

    public SocketAddress getLocalSocketAddress() {
        return serverSocket.getLocalSocketAddress();
    }
}
