/*
 * Stand-in for an ADMF, the administration function that commands the NE and receives its reports:
 * a small HTTP server that prints every X1 message POSTed to it and answers 200 with an X1
 * response of the matching type. Given a JKS keystore and its password, it serves HTTPS instead.
 *
 * Run: java -cp "target/classes:target/lib/*" standin.AdmfStandIn 8090 [keystore.jks changeit]
 */
package standin;

import com.solnetro.websocket.ssl.SSLConfiguration;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class AdmfStandIn {

    private static final Pattern COMMAND = Pattern.compile("xsi:type=\"([^\"]*)Request\"");

    private final HttpServer server;

    public AdmfStandIn(int port, Consumer<String> onMessage) throws IOException {
        this(port, null, onMessage);
    }

    /**
     * Starts at once on localhost, over HTTPS with an SSL context and plain HTTP without one;
     * every message body is handed to onMessage.
     */
    public AdmfStandIn(int port, SSLContext sslContext, Consumer<String> onMessage) throws IOException {
        InetSocketAddress address = new InetSocketAddress("localhost", port);
        if (sslContext == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server = httpsServer;
        }
        server.createContext("/", exchange -> {
            String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            onMessage.accept(message);
            Matcher command = COMMAND.matcher(message);
            String type = command.find() ? command.group(1) + "Response" : "X1Response";
            // The response holds only the type and oK; unlike an X1 response under ETSI TS 103
            // 221-1, it echoes no admfIdentifier, neIdentifier, messageTimestamp, version or
            // x1TransactionId from the request.
            byte[] response = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<ns1:X1Response xmlns:ns1=\"http://uri.etsi.org/03221/X1/2017/10\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                    + "<ns1:x1ResponseMessage xsi:type=\"" + type + "\"><ns1:oK>Acknowledged</ns1:oK></ns1:x1ResponseMessage>"
                    + "</ns1:X1Response>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, response.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(response);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        SSLContext sslContext = args.length > 2
                ? SSLConfiguration.builder().useKeystoreFile(true).keyStoreFilePath(args[1])
                        .keyStoreFilePassword(args[2]).keyStoreKeyPassword(args[2]).build().createContext()
                : null;
        new AdmfStandIn(port, sslContext, message -> System.out.println("ADMF received:\n" + message + "\n"));
        System.out.println("ADMF stand-in listening on " + (sslContext == null ? "http" : "https") + "://localhost:" + port + "/");
    }
}
