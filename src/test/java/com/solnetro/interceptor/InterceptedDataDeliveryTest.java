package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.await;
import static com.solnetro.interceptor.TestNE.destination;
import static com.solnetro.interceptor.TestNE.id;
import static com.solnetro.interceptor.TestNE.request;
import static com.solnetro.interceptor.TestNE.task;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.interceptor.client.ClientHelper;
import com.solnetro.interceptor.enums.DestinationStatus;
import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.enums.pdu.PayloadDirection;
import com.solnetro.interceptor.enums.pdu.PayloadFormat;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.interceptor.model.TCPKeepAlive;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Memory;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DeliveryStandIn;

/**
 * The media side as a host process runs it, delivering to a listener on TCP port 19000 and UDP
 * port 19001.
 */
class InterceptedDataDeliveryTest {

    private static final List<byte[]> pdus = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        new DeliveryStandIn(19000, 19001, pdus::add);
        Interception.getInstance().initiate("src/test/resources/media.properties");
    }

    private static String createTask(String number, String deliveryType, boolean tcp) throws Exception {
        String did = id();
        String xid = id();
        ClientHelper.post(request("CreateDestinationRequest", destination(did, tcp ? 19000 : 19001, tcp)), "http://localhost:18181/X1/NE");
        ClientHelper.post(request("ActivateTaskRequest", task(xid, deliveryType, List.of(number), did)), "http://localhost:18181/X1/NE");
        return did;
    }

    /**
     * The call id is derived from the number, so repeated sends for one number reuse one
     * correlation id; the first test relies on this. isIntercepted yields the xids intercepting
     * the number, or null for an unknown number.
     */
    private static long send(String number, PDUType pduType, byte[] payload) {
        InterceptedData data = InterceptedData.getInstance();
        data.setInterceptionIDs(Interception.getInstance().isIntercepted(number));
        data.setPduType(pduType);
        data.setPayloadFormat(PayloadFormat.RTPPacket);
        data.setPayloadDirection(PayloadDirection.FromTarget);
        data.setPayload(payload);
        long correlationId = Memory.getCorrelationIdFromCallIdOrAddNew("call-" + number);
        data.setCorrelationId(correlationId);
        Interception.getInstance().sendInterceptedData(data);
        return correlationId;
    }

    /**
     * Takes the first xid for the number; each test number has exactly one task.
     */
    private static String xid(String number) {
        return Interception.getInstance().isIntercepted(number).iterator().next();
    }

    /**
     * Waits until at least count PDUs mention the xid, then returns every matching description in
     * arrival order. The result can be longer than count if more have arrived.
     */
    private static List<String> received(String xid, int count) throws Exception {
        await(pdus, pdu -> pdus.stream().filter(each -> DeliveryStandIn.describe(each).contains(xid)).count() >= count, count + " PDUs of " + xid);
        return pdus.stream().map(DeliveryStandIn::describe).filter(line -> line.contains(xid)).collect(Collectors.toList());
    }

    @Test
    void x3PDUsOverTCPCarryTheTaskAndCountTheirSequence() throws Exception {
        createTask("4473001", "X2andX3", true);
        String xid = xid("4473001");
        long correlationId = send("4473001", PDUType.X3PDU, "hello".getBytes(StandardCharsets.UTF_8));
        send("4473001", PDUType.X3PDU, "again".getBytes(StandardCharsets.UTF_8));
        // Sequence numbers start at 0 per task and rise by one per PDU, while both PDUs carry the
        // same correlation id.
        assertEquals(List.of("X3 xid=" + xid + " seq=0 correlationId=" + correlationId + " payload=5 bytes",
                "X3 xid=" + xid + " seq=1 correlationId=" + correlationId + " payload=5 bytes"), received(xid, 2));

        byte[] first = pdus.stream().filter(pdu -> DeliveryStandIn.describe(pdu).contains(xid)).findFirst().orElseThrow();
        // ByteBuffer reads big-endian, so this is the 32-bit header length at byte offset 4. The
        // payload follows the header, so the 5 bytes of "hello" make the total headerLength + 5.
        int headerLength = ByteBuffer.wrap(first).getInt(4);
        assertTrue(headerLength > 40, "conditional attributes follow the fixed header");
        assertEquals(first.length, headerLength + 5);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(first, headerLength, first.length));
    }

    @Test
    void anX2OnlyTaskGetsNoX3AndAnUnknownNumberNothing() throws Exception {
        createTask("4473002", "X2Only", false);
        String xid = xid("4473002");
        // The task is X2Only, so this X3 PDU must not be delivered; only the X2 one below is
        // expected, with sequence 0.
        send("4473002", PDUType.X3PDU, new byte[10]);
        send("4473002", PDUType.X2PDU, new byte[20]);
        assertEquals(null, Interception.getInstance().isIntercepted("4473999"));
        List<String> received = received(xid, 1);
        Thread.sleep(300);
        assertEquals(List.of("X2 xid=" + xid + " seq=0"), received.stream().map(line -> line.replaceAll(" correlationId.*", "")).collect(Collectors.toList()));
    }

    @Test
    void aUDPPayloadOver900BytesIsSplitIntoSeveralPDUs() throws Exception {
        createTask("4473003", "X3Only", false);
        String xid = xid("4473003");
        // A 2000-byte payload over UDP is cut into 900-byte pieces: 900 + 900 + 200, with sequence
        // numbers 0, 1 and 2.
        send("4473003", PDUType.X3PDU, new byte[2000]);
        assertEquals(List.of("seq=0 payload=900", "seq=1 payload=900", "seq=2 payload=200"),
                received(xid, 3).stream().map(line -> line.replaceAll(".*(seq=\\d+).*(payload=\\d+).*", "$1 $2")).collect(Collectors.toList()));
    }

    @Test
    void newCallsAskedForByManyThreadsGetOneCorrelationIdEach() throws Exception {
        // Eight threads each ask for the same 100000 call ids in the same order. Every thread must
        // end with an identical array, so a call id that two threads create at once must still get
        // a single correlation id.
        ExecutorService threads = Executors.newFixedThreadPool(8);
        try {
            Callable<long[]> askForEveryCall = () -> {
                long[] ids = new long[100000];
                for (int call = 0; call < ids.length; call++) {
                    ids[call] = Memory.getCorrelationIdFromCallIdOrAddNew("race-" + call);
                }
                return ids;
            };
            List<Future<long[]>> answers = threads.invokeAll(Collections.nCopies(8, askForEveryCall));
            for (Future<long[]> answer : answers) {
                assertArrayEquals(answers.get(0).get(), answer.get());
            }
        } finally {
            threads.shutdown();
        }
    }

    @Test
    void aDestinationThatReconnectsAfterAFailureIsWorkingAgain() throws Exception {
        int port;
        // Binding to port 0 and closing again yields a port with nothing listening on it, so the
        // first reconnect fails and the destination shows DeliveryFaults.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        DestinationDetails destination = new DestinationDetails();
        destination.getDeliveryAddress().setHostIp("127.0.0.1");
        destination.getDeliveryAddress().setPort(port);
        destination.reconnect();
        assertEquals(DestinationStatus.DeliveryFaults, destination.getStatus());
        // Once a listener exists on that port, reconnecting must restore activeAndWorking and also
        // clear the errors recorded by the failure.
        try (ServerSocket listener = new ServerSocket(port)) {
            destination.reconnect();
            assertEquals(DestinationStatus.activeAndWorking, destination.getStatus());
            assertTrue(destination.getErrors().isEmpty());
        }
    }

    @Test
    void keepalivesReachATCPDestinationAndItsAcknowledgeIsRecorded() throws Exception {
        // Clearing first makes the awaited keepalive one sent after this point.
        pdus.clear();
        String did = createTask("4473004", "X3Only", true);
        byte[] keepalive = await(pdus, pdu -> DeliveryStandIn.describe(pdu).startsWith("Keepalive "), "a keepalive");
        // A keepalive is 48 bytes, and the first one on a destination has sequence 0.
        assertEquals(48, keepalive.length);
        assertTrue(DeliveryStandIn.describe(keepalive).contains(" seq=0 "), DeliveryStandIn.describe(keepalive));

        // The 200 ms pause lets a later acknowledgement be told apart from this moment.
        // saveKeepAliveSending then forces another keepalive, and the destination's lastResponded
        // must be at or after the recorded time.
        long acknowledged = System.currentTimeMillis();
        Thread.sleep(200);
        pdus.clear();
        TCPKeepAliveSender.getInstance().saveKeepAliveSending(new TCPKeepAlive(did));
        await(pdus, pdu -> DeliveryStandIn.describe(pdu).startsWith("Keepalive "), "a second keepalive");
        assertTrue(DestinationRepository.getInstance().findByDID(did).getLastResponded() >= acknowledged);
    }
}
