/*
 * Drives the switch's HTTP X1 endpoint through the TestNE helpers. It covers the startup report, a
 * ping round trip, error replies for malformed or refused requests, and the IP allow-list. The
 * switch is started once for the class. TestNE.admf and TestNE.media are the message collections
 * the tests wait on for what the switch forwarded to each side.
 */
package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.await;
import static com.solnetro.interceptor.TestNE.post;
import static com.solnetro.interceptor.TestNE.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.interceptor.config.LIConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HTTPServerTest {

    @BeforeAll
    static void start() throws Exception {
        TestNE.startSwitch();
    }

    @Test
    void startReportsTheRestartToTheADMFAndClearsTheMediaSide() throws Exception {
        // These are the messages the switch sent when start() launched it. Waiting on them works
        // in whichever order the tests run.
        await(TestNE.admf, "ns1:ReportNEIssueRequest", "<ns1:typeOfNeIssueMessage>Alert</ns1:typeOfNeIssueMessage>",
                "Interceptor is restarted. Database is cleared", "<ns1:issueCode>10000</ns1:issueCode>");
        await(TestNE.media, "ns1:DeactivateAllTasksRequest");
        await(TestNE.media, "ns1:RemoveAllDestinationsRequest");
    }

    @Test
    void pingGetsPingResponseWithItsTransactionId() throws Exception {
        String ping = request("PingRequest", "");
        // No (?s) flag is used, so this only extracts the id when the request is on one line;
        // otherwise the whole text would come back unchanged.
        String transactionId = ping.replaceAll(".*<ns1:x1TransactionId>(.*)</ns1:x1TransactionId>.*", "$1");
        long sent = System.currentTimeMillis();
        String response = post(ping);
        // (?s) lets .* cross line breaks in the reply. Instant.parse needs an ISO-8601 instant,
        // for example 2000-01-01T00:00:00Z.
        long answered = Instant.parse(response.replaceAll("(?s).*<ns1:messageTimestamp>(.*)</ns1:messageTimestamp>.*", "$1")).toEpochMilli();
        // The reply's timestamp must fall between sending and receiving, which shows it was
        // stamped at answer time rather than copied from the request.
        assertTrue(sent <= answered && answered <= System.currentTimeMillis(), response);
        assertTrue(response.contains("xsi:type=\"ns1:PingResponse\""), response);
        assertTrue(response.contains("<ns1:x1TransactionId>" + transactionId + "</ns1:x1TransactionId>"), response);
        assertTrue(response.contains("<ns1:oK>AcknowledgedAndCompleted</ns1:oK>"), response);
        // The same ping, with the same transaction id, is also relayed to the media side.
        await(TestNE.media, "ns1:PingRequest", transactionId);
    }

    @Test
    void badCommandsGetTheErrorReply() throws Exception {
        assertTrue(post(request("NoSuchRequest", "")).contains("<ns1:topLevelError>Command is not recognized</ns1:topLevelError>"));
        String notXML = post("not xml");
        // Even text that is not XML gets a full X1Response, with the parser's own message as the
        // top-level error.
        assertTrue(notXML.contains("<ns1:X1Response ") && notXML.contains("<ns1:topLevelError>Content is not allowed in prolog.</ns1:topLevelError>"), notXML);
        // Well-formed XML without an x1RequestMessage child, where parseCommand returns null, gets
        // the generic parse error instead.
        assertTrue(post("<X1Request/>").contains("<ns1:topLevelError>Failed to parse command</ns1:topLevelError>"));
        // Swapping the ADMF identifier makes the request come from an ADMF the switch does not
        // accept, which is answered with error 1040.
        String otherADMF = post(request("PingRequest", "").replace("ADMF1", "ADMF2"));
        assertTrue(otherADMF.contains("<ns1:errorCode>1040</ns1:errorCode>"), otherADMF);
        String badTimestamp = post(request("PingRequest", "").replaceAll("<ns1:messageTimestamp>.*</ns1:messageTimestamp>", "<ns1:messageTimestamp>today</ns1:messageTimestamp>"));
        assertTrue(badTimestamp.contains("<ns1:errorCode>1000</ns1:errorCode><ns1:errorDescription>Invalid timestamp</ns1:errorDescription>"), badTimestamp);
    }

    @Test
    void requestFromAnAddressNotAllowedIsForbidden() throws Exception {
        // An empty allow-list shuts out even localhost. LIConfig is a shared instance, so the
        // finally block restores both loopback forms for the other tests.
        LIConfig.getInstance().setValidIps("");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestNE.SWITCH).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request("PingRequest", "").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(403, connection.getResponseCode());
            // A 4xx body is read from getErrorStream, because getInputStream throws for error
            // status codes.
            String body = new String(connection.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body.contains("You are requesting from un-authorized IP"), body);
        } finally {
            LIConfig.getInstance().setValidIps("127.0.0.1,0:0:0:0:0:0:0:1");
        }
    }
}
