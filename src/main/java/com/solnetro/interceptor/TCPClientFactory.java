package com.solnetro.interceptor;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.websocket.client.ClientWebsocket;
import com.solnetro.websocket.ssl.SSLConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that opens plain, TLS and websocket client sockets to the configured peers.
 */
public class TCPClientFactory {

    private final Logger logger = LoggerFactory.getLogger(TCPClientFactory.class);
    private static TCPClientFactory instance = null;

    /**
     * Built when the singleton is created, so LIConfig must already be loaded before the first
     * getInstance.
     */
    SSLConfiguration sslConfiguration = SSLConfiguration.builder()
            .keyStoreFilePath(LIConfig.getInstance().getServerCertificatePath())
            .keyStoreFilePassword(LIConfig.getInstance().getServerCertificateKeyStorePassword())
            .keyStoreKeyPassword(LIConfig.getInstance().getServerCertificateKeyPassword())
            .build();

    public synchronized static TCPClientFactory getInstance() {
        if ( null == instance)  {
            instance = new TCPClientFactory();
        }
        return instance;
    }

    private TCPClientFactory() {}

    public Socket createConnection(String host, int port) throws Exception {

        Socket socket = new Socket(InetAddress.getByName(host), port);
        // TIME_P2 is taken as minutes; for example, 2 gives a read timeout of 120000 ms. Values
        // above 35791 overflow int.
        socket.setSoTimeout(LIConfig.getInstance().getTIME_P2()*60*1000);
        // Disables Nagle's algorithm, so small messages are sent without delay.
        socket.setTcpNoDelay(true);
        return socket;
    }

    /**
     * Both stores must be JKS, and the private key must use the keystore password.
     */
    public SSLSocket createSecureConnection(String host, int port, String keystorePath, String keystorePassword,
                                            String truststorePath, String truststorePassword) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream keyStoreFile = new FileInputStream(keystorePath)) {
            keyStore.load(keyStoreFile, keystorePassword.toCharArray());
        }

        KeyStore trustStore = KeyStore.getInstance("JKS");
        try (FileInputStream trustStoreFile = new FileInputStream(truststorePath)) {
            trustStore.load(trustStoreFile, truststorePassword.toCharArray());
        }

        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, keystorePassword.toCharArray());

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom makes JSSE use its default source.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        // The TLS handshake does not happen here; it runs on the first read or write.
        SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(InetAddress.getByName(host), port);
        // The peer's certificate must be issued for the host name it is reached by.
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
        sslSocket.setSoTimeout(LIConfig.getInstance().getTIME_P2() * 60 * 1000);
        sslSocket.setTcpNoDelay(true);
        return sslSocket;
    }

    public Socket createWebsocketConnection(String host, int port) throws Exception {

        ClientWebsocket clientWebsocket = new ClientWebsocket(InetAddress.getByName(host), port, sslConfiguration);

        clientWebsocket.connect();

        // The read timeout is applied only after connect, so connect itself is not bounded by
        // TIME_P2.
        clientWebsocket.getSocket().setSoTimeout(LIConfig.getInstance().getTIME_P2() * 60 * 1000);
        return clientWebsocket.getSocket();
    }


    public static void main(String[] args) throws Exception {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        File file = new File("log4j2.xml"); // Update the path to your log4j2.xml file
        context.setConfigLocation(file.toURI());

        // Bypasses getInstance and opens a plain socket to localhost port 4433.
        TCPClientFactory client = new TCPClientFactory();
        client.createConnection("localhost", 4433);
    }
}
