/*
 * Serves one accepted TLS socket on its own thread. It reads newline-framed XML requests, hands
 * each to a new CommandController, and writes back the reply entity flattened to a single line.
 * The try-with-resources closes the socket, reader and writer together, whether the peer ends the
 * stream or an exception ends the loop. Any such exception is logged under the thread name, which
 * carries the peer's address.
 */
package com.solnetro.interceptor.thread;

import com.solnetro.interceptor.controller.CommandController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves one TLS connection: each line the peer sends is one X1 request message, and each is
 * answered with its reply on one line, until the peer closes.
 */
public class TCPServerThread extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(TCPServerThread.class);

    private final SSLSocket socket;

    public TCPServerThread(SSLSocket socket) {
        this.socket = socket;
        setName("TCPServerThread-" + socket.getRemoteSocketAddress());
    }

    @Override
    public void run() {
        try (SSLSocket sslSocket = socket;
             BufferedReader reader = new BufferedReader(new InputStreamReader(sslSocket.getInputStream(), StandardCharsets.UTF_8));
             Writer writer = new OutputStreamWriter(sslSocket.getOutputStream(), StandardCharsets.UTF_8)) {
            String xmlRequest;
            while ((xmlRequest = reader.readLine()) != null) {
                // Blank lines, such as a stray extra newline between messages, get no reply, so
                // they never shift the pairing of requests to answers.
                if (xmlRequest.isBlank()) {
                    continue;
                }
                // Each line builds its own CommandController, so no controller instance state
                // carries from one message to the next on this connection.
                Response response = new CommandController().processCommand(xmlRequest, "");
                // A null response still produces a line, an empty one, so the peer always gets
                // exactly one answer line per non-blank request.
                String xmlResponse = response == null ? "" : String.valueOf(response.getEntity());
                // Line breaks inside the reply are removed because the peer reads one answer per
                // readLine; an indented reply would otherwise be taken as several answers. The
                // flush sends each answer before the next request is read.
                writer.write(xmlResponse.replaceAll("\r?\n", "") + "\n");
                writer.flush();
            }
        } catch (Exception e) {
            logger.error("Error in serving {}", getName(), e);
        }
    }
}
