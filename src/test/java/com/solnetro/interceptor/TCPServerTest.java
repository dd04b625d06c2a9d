/*
 * Starts the TLS X1 server with a freshly generated keystore. It sends three requests in a single
 * write and checks that they are answered in order, one line each, and that the activated task is
 * stored.
 */
package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.destination;
import static com.solnetro.interceptor.TestNE.id;
import static com.solnetro.interceptor.TestNE.request;
import static com.solnetro.interceptor.TestNE.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.interceptor.config.ConfigReader;
import com.solnetro.interceptor.repository.TaskRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class TCPServerTest {

    @Test
    void x1CommandsOverTLSAreAnsweredOneLineEach() throws Exception {
        // Any old keystore is deleted first, because keytool -genkeypair refuses an alias that
        // already exists in the store.
        new File("target/test-keystore.jks").delete();
        // Uses keytool from the running JDK so no PATH lookup is needed. A one-day validity covers
        // the test run.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "interceptor",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "1", "-dname", "CN=localhost", "-keystore", "target/test-keystore.jks",
                "-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // Exit code 0 confirms the keystore was written before the server is created.
        assertEquals(0, keytool.waitFor());

        // The config file name is set before the server object exists.
        ConfigReader.configFileName = "src/test/resources/switch.properties";
        TCPServer server = new TCPServer();
        server.createServer();
        // Accepting runs on a daemon thread so the test can act as the client, and the thread
        // cannot keep the JVM alive once the tests end.
        Thread accepting = new Thread(() -> {
            try {
                server.readyToAccept();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        accepting.setDaemon(true);
        accepting.start();

        String did = id();
        String xid = id();
        try (Socket socket = TCPClientFactory.getInstance().createWebsocketConnection("localhost", 3333);
             BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            // All three requests go out in one write, separated only by newlines. Each readLine
            // below must therefore return exactly one reply, in request order.
            writer.write(request("PingRequest", "") + "\n"
                    + request("CreateDestinationRequest", destination(did, 23000, true)) + "\n"
                    + request("ActivateTaskRequest", task(xid, "X3Only", List.of("4474001"), did)) + "\n");
            writer.flush();
            assertTrue(reader.readLine().contains("xsi:type=\"ns1:PingResponse\""));
            assertTrue(reader.readLine().contains("xsi:type=\"ns1:CreateDestinationResponse\""));
            String activated = reader.readLine();
            assertTrue(activated.contains("xsi:type=\"ns1:ActivateTaskResponse\"") && activated.contains("<ns1:oK>"), activated);
        }
        // Checked after the socket closes: the activation sent over TCP must have reached the same
        // task store that HTTP commands use.
        assertNotNull(TaskRepository.getInstance().findByXID(xid));
    }
}
