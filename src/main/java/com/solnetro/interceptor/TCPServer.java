/*
 * Starts an SSL server on the address resolved from "localhost", port 3333, and hands each
 * accepted connection to its own TCPServerThread. The constructor loads the properties file into
 * the LIConfig singleton. createServer then reads the keystore path and passwords from it, so the
 * constructor must run before createServer, and createServer before readyToAccept. main points
 * log4j2 at log4j2.xml in the working directory and runs those three steps in that order.
 */
package com.solnetro.interceptor;

import com.solnetro.interceptor.config.ConfigReader;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.thread.TCPServerThread;
import com.solnetro.websocket.server.ServerWebsocket;
import com.solnetro.websocket.ssl.SSLConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Interception Server Main class
 *
 */
public class TCPServer {

    SSLConfiguration sslConfiguration;
    ServerWebsocket serverSocket;
    SSLSocket sslSocket;

    private final static Logger logger = LogManager.getLogger(TCPServer.class);

    public TCPServer() throws Exception {
        // Passing null keeps the current ConfigReader.configFileName, which is
        // interception.properties in the working directory unless changed earlier; a missing file
        // makes construction throw.
        ConfigReader.readConfig(null);
    }

    public void createServer() throws Exception {
        sslConfiguration = SSLConfiguration.builder()
                .useKeystoreFile(true)
                .keyStoreFilePath(LIConfig.getInstance().getServerCertificatePath())
                .keyStoreFilePassword(LIConfig.getInstance().getServerCertificateKeyStorePassword())
                .keyStoreKeyPassword(LIConfig.getInstance().getServerCertificateKeyPassword())
                .build();
        // The keystore values come from LIConfig, so they are only set if readConfig has already
        // run; otherwise the builder receives nulls.
        serverSocket = new ServerWebsocket(InetAddress.getByName("localhost"), 3333, sslConfiguration);

        serverSocket.bind();

        logger.info("Sever started at: {}", serverSocket.getLocalSocketAddress());

    }

    public void readyToAccept() throws IOException {
        logger.debug("Waiting to accept...");
        // The loop has no exit. An IOException from accept or setSoTimeout propagates and ends
        // accepting. The sslSocket field is overwritten on each connection, so it only holds the
        // latest one, while each thread keeps its own reference. The 60000 ms timeout means a read
        // on that socket that waits 60 seconds without data throws SocketTimeoutException.
        while (true) {
            // Blocking call until request is come;
            sslSocket = serverSocket.accept();
            // Max waiting time in millisecond
            sslSocket.setSoTimeout(60000);
            // create a new thread for every single requests
            TCPServerThread serverThread = new TCPServerThread(sslSocket);
            serverThread.start();
        }
    }

    public static void main(String[] args) throws Exception{
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        File file = new File("log4j2.xml");
        // this will force a reconfiguration
        context.setConfigLocation(file.toURI());
        TCPServer server = new TCPServer();
        server.createServer();
        server.readyToAccept();
    }
}
