/*
 * Exercises the switch's task and destination X1 commands over HTTP, and the error codes for
 * refused ones, by matching substrings of the XML replies. Every test uses fresh ids from id() and
 * new ports from a shared counter. This lets all tests share one running switch without colliding.
 */
package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.destination;
import static com.solnetro.interceptor.TestNE.id;
import static com.solnetro.interceptor.TestNE.post;
import static com.solnetro.interceptor.TestNE.request;
import static com.solnetro.interceptor.TestNE.task;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaskAndDestinationCommandsTest {

    /**
     * Starts at 20000 and is always advanced before use, so the first destination gets 20001. Each
     * destination needs its own port, since reusing one is refused with 6000.
     */
    private static final AtomicInteger port = new AtomicInteger(20000);

    @BeforeAll
    static void start() throws Exception {
        TestNE.startSwitch();
    }

    /**
     * Checks the reply's xsi:type and each fragment; the failure message includes the whole reply.
     */
    private static void assertAnswer(String response, String type, String... parts) {
        assertTrue(response.contains("xsi:type=\"ns1:" + type + "\""), response);
        for (String part : parts) {
            assertTrue(response.contains(part), part + " in " + response);
        }
    }

    private static void assertError(String response, int code) {
        assertTrue(response.contains("<ns1:errorCode>" + code + "</ns1:errorCode>"), code + " in " + response);
    }

    private static String createDestination(boolean tcp) throws Exception {
        String did = id();
        assertAnswer(post(request("CreateDestinationRequest", destination(did, port.incrementAndGet(), tcp))), "CreateDestinationResponse", "<ns1:oK>");
        return did;
    }

    private static String activateTask(String number, String did) throws Exception {
        String xid = id();
        assertAnswer(post(request("ActivateTaskRequest", task(xid, "X3Only", List.of(number), did))), "ActivateTaskResponse", "<ns1:oK>");
        return xid;
    }

    /**
     * For example, byId("GetTaskDetailsRequest", "xId", "a") gives a request whose body is
     * <ns1:xId>a</ns1:xId>.
     */
    private static String byId(String type, String tag, String id) {
        return request(type, "<ns1:" + tag + ">" + id + "</ns1:" + tag + ">");
    }

    @Test
    void activateModifyGetAndDeactivateATask() throws Exception {
        String tcp = createDestination(true);
        String udp = createDestination(false);
        String xid = id();
        // One task with two numbers and one TCP and one UDP destination, so the modify below can
        // show both being dropped.
        assertAnswer(post(request("ActivateTaskRequest", task(xid, "X3Only", List.of("4470001", "4470002"), tcp, udp))), "ActivateTaskResponse", "<ns1:oK>");
        // Fragments leave out closing tags, so each matches an element that starts with the
        // expected value.
        assertAnswer(post(byId("GetTaskDetailsRequest", "xId", xid)), "GetTaskDetailsResponse", "<ns1:xId>" + xid,
                "<ns1:e164Number>4470001", "<ns1:e164Number>4470002", "<ns1:deliveryType>X3Only", "<ns1:dId>" + tcp, "<ns1:dId>" + udp,
                "<ns1:provisioningStatus>complete");

        // The modify replaces the task's numbers and destinations rather than adding to them, so
        // 4470002 and the UDP destination must no longer appear.
        assertAnswer(post(request("ModifyTaskRequest", task(xid, "X2andX3", List.of("4470001"), tcp))), "ModifyTaskResponse", "<ns1:oK>");
        String modified = post(byId("GetTaskDetailsRequest", "xId", xid));
        assertAnswer(modified, "GetTaskDetailsResponse", "<ns1:deliveryType>X2andX3", "<ns1:admfIdentifier>ADMF1");
        assertTrue(!modified.contains("4470002") && !modified.contains(udp), modified);

        assertAnswer(post(byId("DeactivateTaskRequest", "xId", xid)), "DeactivateTaskResponse", "<ns1:oK>");
        // A deactivated xid gives 2020, the same code as modifying an xid that never existed.
        assertError(post(byId("GetTaskDetailsRequest", "xId", xid)), 2020);
    }

    @Test
    void createGetAndRemoveADestination() throws Exception {
        String did = id();
        int udpPort = port.incrementAndGet();
        post(request("CreateDestinationRequest", destination(did, udpPort, false)));
        assertAnswer(post(byId("GetDestinationDetailsRequest", "dId", did)), "GetDestinationDetailsResponse", "<ns1:dId>" + did,
                "<ns1:IPv4Address>127.0.0.1</ns1:IPv4Address>", "<ns1:UDPPort>" + udpPort + "</ns1:UDPPort>",
                "<ns1:destinationDeliveryStatus>activeAndWorking");

        assertAnswer(post(byId("RemoveDestinationRequest", "dId", did)), "RemoveDestinationResponse", "<ns1:oK>");
        // A removed did gives 2040, the same code as activating a task on a did that was never
        // created.
        assertError(post(byId("GetDestinationDetailsRequest", "dId", did)), 2040);
    }

    @Test
    void neStatusDetailsListsAndKeepalive() throws Exception {
        String did = createDestination(true);
        String xid = activateTask("4470003", did);
        // An empty listOfFaults element is expected while the switch is healthy.
        assertAnswer(post(request("GetNEStatusRequest", "")), "GetNEStatusResponse", "<ns1:neStatusDetails><ns1:neStatus>OK</ns1:neStatus><ns1:listOfFaults/>");
        assertAnswer(post(request("GetAllDetailsRequest", "")), "GetAllDetailsResponse", "<ns1:neStatusDetails><ns1:neStatus>OK</ns1:neStatus><ns1:listOfFaults/>",
                "<ns1:taskResponseDetails><ns1:taskDetails><ns1:xId>" + xid, "<ns1:destinationResponseDetails><ns1:destinationDetails><ns1:dId>" + did);
        assertAnswer(post(request("ListAllDetailsRequest", "")), "ListAllDetailsResponse", "<ns1:xId>" + xid, "<ns1:dId>" + did);
        assertAnswer(post(request("KeepaliveRequest", "")), "KeepaliveResponse", "<ns1:oK>AcknowledgedAndCompleted");
    }

    @Test
    void deactivateAllTasksThenRemoveAllDestinations() throws Exception {
        String xid = activateTask("4470004", createDestination(true));
        // Remove-all is first refused with 8020 while disabled. Once enabled, it is refused with
        // 8010 while any task still uses a destination, and the reply names that xid.
        LIConfig.getInstance().setRemoveAllDestinationEnabled("0");
        assertError(post(request("RemoveAllDestinationsRequest", "")), 8020);
        LIConfig.getInstance().setRemoveAllDestinationEnabled("1");
        String used = post(request("RemoveAllDestinationsRequest", ""));
        assertError(used, 8010);
        assertTrue(used.contains(" are used by " + xid), used);

        // Only after all tasks are deactivated can all destinations be removed. Both stores then
        // end up empty, including entries left by other tests.
        assertAnswer(post(request("DeactivateAllTasksRequest", "")), "DeactivateAllTasksResponse", "<ns1:oK>");
        assertTrue(TaskRepository.getInstance().findAll().isEmpty());
        assertAnswer(post(request("RemoveAllDestinationsRequest", "")), "RemoveAllDestinationsResponse", "<ns1:oK>");
        assertTrue(DestinationRepository.getInstance().findAll().isEmpty());
    }

    @Test
    void refusedCommandsAnswerTheirErrorCodes() throws Exception {
        String did = id();
        int usedPort = port.incrementAndGet();
        post(request("CreateDestinationRequest", destination(did, usedPort, true)));
        String xid = activateTask("4470005", did);
        // Reusing an active xid gives 2010. A second task for a number that is already targeted
        // gives 1000 with its own message, even with a different delivery type.
        assertError(post(request("ActivateTaskRequest", task(xid, "X3Only", List.of("4470006"), did))), 2010);
        assertError(post(request("ModifyTaskRequest", task(id(), "X3Only", List.of("4470006"), did))), 2020);
        assertError(post(request("ActivateTaskRequest", task(id(), "X3Only", List.of("4470006"), id()))), 2040);
        String duplicate = post(request("ActivateTaskRequest", task(id(), "X2Only", List.of("4470005"), did)));
        assertError(duplicate, 1000);
        assertTrue(duplicate.contains("Already task activated for Target Identifier"), duplicate);

        // A second destination on a port already taken is refused with 6000. Removing a
        // destination still used by a task is refused with 7010, and the reply names that task's
        // xid.
        assertError(post(request("CreateDestinationRequest", destination(id(), usedPort, true))), 6000);
        String inUse = post(byId("RemoveDestinationRequest", "dId", did));
        assertError(inUse, 7010);
        assertTrue(inUse.contains(xid), inUse);
    }
}
