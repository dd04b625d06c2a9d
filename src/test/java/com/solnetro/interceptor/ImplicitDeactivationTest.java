/*
 * Checks that when no X1 command arrives in time, the switch reports an implicit deactivation for
 * the task to the ADMF, tells the media side to deactivate all tasks, and empties its task store.
 */
package com.solnetro.interceptor;

import static com.solnetro.interceptor.TestNE.await;
import static com.solnetro.interceptor.TestNE.destination;
import static com.solnetro.interceptor.TestNE.id;
import static com.solnetro.interceptor.TestNE.post;
import static com.solnetro.interceptor.TestNE.request;
import static com.solnetro.interceptor.TestNE.task;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.repository.TaskRepository;

import java.util.List;

import org.junit.jupiter.api.Test;

class ImplicitDeactivationTest {

    @Test
    void tasksAreDeactivatedAndReportedWhenNoX1CommandComes() throws Exception {
        TestNE.startSwitch();
        String did = id();
        String xid = id();
        post(request("CreateDestinationRequest", destination(did, 22000, false)));
        post(request("ActivateTaskRequest", task(xid, "X2andX3", List.of("4472001"), did)));
        // The media side gets its messages in order: all sent at the start have come.
        await(TestNE.media, "ns1:ActivateTaskRequest", xid);
        // Clearing only after the activation has arrived means the awaits below cannot match
        // messages sent during setup.
        TestNE.media.clear();

        // TIME_P2_X1 of 0, together with the allow flag, is all the test changes; the deactivation
        // must then follow with no further X1 command sent.
        LIConfig.getInstance().setTIME_P2_X1("0");
        LIConfig.getInstance().setImplicitDeactivationAllowed("1");
        await(TestNE.admf, "ns1:ReportTaskIssueRequest", "<ns1:xId>" + xid + "</ns1:xId>",
                "<ns1:taskReportType>Implicit Deactivation</ns1:taskReportType>");
        await(TestNE.media, "ns1:DeactivateAllTasksRequest", "<ns1:admfIdentifier>NE1</ns1:admfIdentifier>");
        assertTrue(TaskRepository.getInstance().findAll().isEmpty());
    }
}
