/*
 * Checks which X1 traffic the switch relays. Accepted commands reach the media side and refused
 * ones do not. Issue reports reach the ADMF, and an NE issue report makes the switch resend its
 * stored destinations and tasks to the media side. One TCP destination on port 21000 and one task
 * for 4471001 are created once in start and shared by every test.
 */
package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.await;
import static com.solnetro.interceptor.TestNE.destination;
import static com.solnetro.interceptor.TestNE.id;
import static com.solnetro.interceptor.TestNE.post;
import static com.solnetro.interceptor.TestNE.request;
import static com.solnetro.interceptor.TestNE.task;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SwitchMediaMessagesTest {

    private static String did;
    private static String xid;

    @BeforeAll
    static void start() throws Exception {
        TestNE.startSwitch();
        did = id();
        xid = id();
        post(request("CreateDestinationRequest", destination(did, 21000, true)));
        post(request("ActivateTaskRequest", task(xid, "X2andX3", List.of("4471001"), did)));
    }

    @Test
    void acceptedCommandsReachTheMediaSideAndRefusedOnesDoNot() throws Exception {
        await(TestNE.media, "ns1:CreateDestinationRequest", did);
        await(TestNE.media, "ns1:ActivateTaskRequest", xid, "<ns1:e164Number>4471001</ns1:e164Number>");
        // The refused activation names a did that was never created. The ping posted after it
        // serves as a marker: the media side receives in order, so once the ping has arrived, a
        // forwarded refusal would already be there.
        String refused = id();
        post(request("ActivateTaskRequest", task(refused, "X2andX3", List.of("4471002"), id())));
        post(request("PingRequest", ""));
        await(TestNE.media, "ns1:PingRequest");
        assertTrue(TestNE.media.stream().noneMatch(message -> message.contains(refused)));
    }

    @Test
    void taskAndDestinationReportsReachTheADMF() throws Exception {
        // Posts the report to the switch as the media side would; every field must arrive at the
        // ADMF unchanged.
        post(request("ReportTaskIssueRequest", "<ns1:xId>" + xid + "</ns1:xId><ns1:taskReportType>Warning</ns1:taskReportType>"
                + "<ns1:taskIssueErrorCode>4010</ns1:taskIssueErrorCode><ns1:taskIssueDetails>Target busy</ns1:taskIssueDetails>"));
        await(TestNE.admf, "ns1:ReportTaskIssueRequest", "<ns1:xId>" + xid + "</ns1:xId>", "<ns1:taskReportType>Warning</ns1:taskReportType>",
                "<ns1:taskIssueErrorCode>4010</ns1:taskIssueErrorCode>", "<ns1:taskIssueDetails>Target busy</ns1:taskIssueDetails>");

        post(request("ReportDestinationIssueRequest", "<ns1:dId>" + did + "</ns1:dId><ns1:destinationReportType>Non-terminating fault</ns1:destinationReportType>"
                + "<ns1:destinationIssueErrorCode>9030</ns1:destinationIssueErrorCode><ns1:destinationIssueDetails>No route</ns1:destinationIssueDetails>"));
        await(TestNE.admf, "ns1:ReportDestinationIssueRequest", "<ns1:dId>" + did + "</ns1:dId>",
                "<ns1:destinationReportType>Non-terminating fault</ns1:destinationReportType>",
                "<ns1:destinationIssueErrorCode>9030</ns1:destinationIssueErrorCode>", "<ns1:destinationIssueDetails>No route</ns1:destinationIssueDetails>");
    }

    @Test
    void neReportReachesTheADMFAndTheSwitchResendsItsStoreToTheMediaSide() throws Exception {
        post(request("ReportNEIssueRequest", "<ns1:typeOfNeIssueMessage>FaultReport</ns1:typeOfNeIssueMessage>"
                + "<ns1:description>Media is restarted</ns1:description><ns1:issueCode>9000</ns1:issueCode>"));
        await(TestNE.admf, "ns1:ReportNEIssueRequest", "<ns1:typeOfNeIssueMessage>FaultReport</ns1:typeOfNeIssueMessage>",
                "<ns1:description>Media is restarted</ns1:description>", "<ns1:issueCode>9000</ns1:issueCode>");
        // After the NE report, the stored destination and task are sent again, both carrying
        // admfIdentifier NE1.
        await(TestNE.media, "ns1:CreateDestinationRequest", "<ns1:admfIdentifier>NE1</ns1:admfIdentifier>", did, "<ns1:TCPPort>21000</ns1:TCPPort>");
        await(TestNE.media, "ns1:ActivateTaskRequest", "<ns1:admfIdentifier>NE1</ns1:admfIdentifier>", xid);

        // A ModifyTask from the original ADMF still succeeds after the resend, so the task's
        // ownership was not changed by it.
        String stillOwned = post(request("ModifyTaskRequest", task(xid, "X3Only", List.of("4471001"), did)));
        assertTrue(stillOwned.contains("<ns1:oK>"), stillOwned);
    }
}
