/*
 * Tests wrap a destination or task body with request, send it with post, and then poll admf or
 * media through await for what the switch passes on. Nothing ever clears those lists, so a message
 * from an earlier test still matches later. await should therefore look for a part unique to the
 * test, such as a value from id().
 */
package com.solnetro.interceptor;

import static org.junit.jupiter.api.Assertions.fail;

import com.solnetro.interceptor.client.ClientHelper;
import com.solnetro.interceptor.config.ConfigReader;
import com.solnetro.interceptor.util.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.AdmfStandIn;

/**
 * Starts the switch side as a user does, with recorders standing for the ADMF and the media side,
 * and builds the X1 requests the tests send.
 */
public class TestNE {

    public static final String SWITCH = "http://localhost:18080/X1/NE";
    /**
     * Filled from the recorders' server threads while await reads them on the test thread; a
     * copy-on-write list lets those streams read a snapshot without
     * ConcurrentModificationException.
     */
    public static final List<String> admf = new CopyOnWriteArrayList<>();
    public static final List<String> media = new CopyOnWriteArrayList<>();

    public static void startSwitch() throws IOException {
        // Both recorders serve plain HTTP and are never stopped, so a second call fails with an
        // IOException because the ports are already bound.
        new AdmfStandIn(18090, admf::add);
        new AdmfStandIn(18081, media::add);
        ConfigReader.configFileName = "src/test/resources/switch.properties";
        HTTPServer.main(new String[0]);
    }

    public static String post(String xml) throws IOException {
        return ClientHelper.post(xml, SWITCH);
    }

    /**
     * Every call stamps the current time and a fresh random transaction ID. body is inserted
     * unescaped, so it must already be valid XML.
     */
    public static String request(String type, String body) {
        return "<ns1:X1Request xmlns:ns1=\"http://uri.etsi.org/03221/X1/2017/10\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<ns1:x1RequestMessage xsi:type=\"ns1:" + type + "\">"
                + "<ns1:admfIdentifier>ADMF1</ns1:admfIdentifier><ns1:neIdentifier>NE1</ns1:neIdentifier>"
                + "<ns1:messageTimestamp>" + Utils.getCurrentTime() + "</ns1:messageTimestamp><ns1:version>v1.6.1</ns1:version>"
                + "<ns1:x1TransactionId>" + UUID.randomUUID() + "</ns1:x1TransactionId>"
                + body + "</ns1:x1RequestMessage></ns1:X1Request>";
    }

    public static String destination(String did, int port, boolean tcp) {
        String portTag = tcp ? "TCPPort" : "UDPPort";
        return "<ns1:destinationDetails><ns1:dId>" + did + "</ns1:dId><ns1:deliveryType>X2andX3</ns1:deliveryType>"
                + "<ns1:deliveryAddress><ns1:ipAddressAndPort><ns1:address><ns1:IPv4Address>127.0.0.1</ns1:IPv4Address></ns1:address>"
                + "<ns1:port><ns1:" + portTag + ">" + port + "</ns1:" + portTag + "></ns1:port></ns1:ipAddressAndPort></ns1:deliveryAddress>"
                + "</ns1:destinationDetails>";
    }

    /**
     * Targets and DIDs are written in the order given; an empty list or no dids leaves the
     * enclosing element empty.
     */
    public static String task(String xid, String deliveryType, List<String> numbers, String... dids) {
        StringBuilder body = new StringBuilder("<ns1:taskDetails><ns1:xId>" + xid + "</ns1:xId><ns1:targetIdentifiers>");
        numbers.forEach(number -> body.append("<ns1:targetIdentifier><ns1:e164Number>").append(number).append("</ns1:e164Number></ns1:targetIdentifier>"));
        body.append("</ns1:targetIdentifiers><ns1:deliveryType>").append(deliveryType).append("</ns1:deliveryType><ns1:listOfDIDs>");
        Arrays.stream(dids).forEach(did -> body.append("<ns1:dId>").append(did).append("</ns1:dId>"));
        return body.append("</ns1:listOfDIDs></ns1:taskDetails>").toString();
    }

    public static String id() {
        return UUID.randomUUID().toString();
    }

    /**
     * The first message received, waiting up to ten seconds, that holds every part.
     */
    public static <T> T await(List<T> received, Predicate<T> matches, String what) throws InterruptedException {
        // The first scan runs at once and then every 50 ms; a message that arrives during the last
        // sleep, past the deadline, is missed.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Optional<T> message = received.stream().filter(matches).findFirst();
            if (message.isPresent()) {
                return message.get();
            }
        }
        // fail throws, so this return is never reached and only gives the method its type.
        return fail("Nothing received with " + what);
    }

    public static String await(List<String> received, String... parts) throws InterruptedException {
        // With no parts, allMatch is true for any message, so the first one received is returned.
        return await(received, message -> Arrays.stream(parts).allMatch(message::contains), Arrays.toString(parts));
    }
}
