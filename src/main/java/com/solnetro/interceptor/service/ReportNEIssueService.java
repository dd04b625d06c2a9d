/*
 * Forwards a network element issue report to each allowed ADMF and keeps the shared NE state in
 * Memory.neErrors in step. send parses the report: a code 10000 report described as media shut
 * down adds error 9030 to that list, and code 9000 empties it. It then POSTs to each ADMF much as
 * the other report services do, but a send failure is caught and returned as a small XML body
 * instead of an error response. Unless media was shut down, callPOIToUpdateMemory then replays
 * every stored destination, and afterwards every stored task, to the media side through
 * ClientThread.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.client.NEIssueSender;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.TypeOfNeIssue;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.report.ReportIssue;
import com.solnetro.interceptor.model.report.ReportNEIssueRequest;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.thread.ClientThread;
import com.solnetro.interceptor.util.Memory;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.util.XMLUtils;
import com.solnetro.interceptor.xml.appender.internal.ActivateTaskAppender;
import com.solnetro.interceptor.xml.appender.internal.CreateDestinationAppender;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.ReportNEIssueParser;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.jetty.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * ReportNEIssueService class sends ReportNE request to ADMF
 */
public class ReportNEIssueService {
    /**
     * Used both to recognise the shut-down report and as the text of the 9030 entry added to
     * Memory.neErrors.
     */
    public static final String MEDIA_IS_SHUT_DOWN_ISSUE_DESCRIPTION = "Media is shut down";

    private static ReportNEIssueService instance = null;

    private final Logger logger = LoggerFactory.getLogger(ReportNEIssueService.class);

    public static synchronized ReportNEIssueService getInstance() {

        if (instance == null)
            instance = new ReportNEIssueService();

        return instance;

    }

    private ReportNEIssueService() {

    }

    public Response send(Element x1RequestMessage) throws Exception {

        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();

        String responseType = "ReportNEIssueResponse";

        ReportIssue reportIssue = new ReportIssue();

        String responseBody = null;

        try {

            ReportNEIssueParser parser = ReportNEIssueParser.getInstance();

            parser.parse(x1RequestMessage.getChildNodes(), reportIssue);

            // All three conditions must hold, and the null check keeps equals from running on a
            // missing description. Example: code 10000 with another description gives false, so
            // the list is left alone and the resend below still runs.
            boolean mediaShutDown = reportIssue.getIssueCode() == 10000 &&
                    reportIssue.getDescription() != null &&
                    reportIssue.getDescription().equals(MEDIA_IS_SHUT_DOWN_ISSUE_DESCRIPTION);

            logger.debug("Reporting ne issue. mediaRestartCondition={}",mediaShutDown);

            try {
                // Memory is updated before any ADMF is contacted, so it changes even if every send
                // fails; other codes leave the list as it is.
                if (mediaShutDown)
                    Memory.neErrors.add(new ErrorInformation(9030, MEDIA_IS_SHUT_DOWN_ISSUE_DESCRIPTION));
                else if (reportIssue.getIssueCode() == 9000)
                    Memory.neErrors.clear();

                // Any exception from here to the end of the loop is caught just below, so send
                // still goes on to the resend.
                for (ADMF admf : LIConfig.getInstance().getAllowedADMF()) {

                    // A null entry returns null for the whole send and skips the resend. The
                    // logged ADMF identifier comes from the report, not from configuration.
                    if (admf == null) {
                        logger.error("ADMF not found for admfID: {} issue: {}", reportIssue.getADMFIdentifier(), reportIssue);
                        return null;
                    }

                    Utils.getDefaultHeader(admf.getName(), reportIssue);

                    // Each ADMF gets its own transaction id.
                    reportIssue.setX1TransactionId(UUID.randomUUID().toString());

                    URL url = new URL(admf.getEndPoint());
                    // Unlike the plain HTTP branch, a non-200 reply here returns null, which also
                    // skips callPOIToUpdateMemory.
                    if (LIConfig.getInstance().isHTTPSEnabled()) {

                        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/xml");
                        connection.setDoOutput(true);

                        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

                        dataOutputStream.writeBytes(NEIssueSender.getInstance().getXMLString(toRequest(reportIssue), "ReportNEIssueRequest"));
                        dataOutputStream.flush();

                        int responseCode = connection.getResponseCode();

                        logger.debug("Response code from ADMF: " + responseCode);

                        // Status codes of 400 or more make getInputStream throw, which the inner
                        // catch turns into a message body, so the null return below is reached
                        // only by other non-200 codes.
                        responseBody = XMLUtils.formatXmlString(Utils.readResponseBody(connection.getInputStream()));

                        logger.debug("Response:\n" + responseBody);

                        if (responseCode != 200) {
                            logger.error("Error Response found");
                            return null;
                        }
                    } else {

                        logger.debug("try to send report to {}",admf.getEndPoint());

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/xml");
                        connection.setDoOutput(true);

                        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

                        dataOutputStream.writeBytes(NEIssueSender.getInstance().getXMLString(toRequest(reportIssue), "ReportNEIssueRequest"));
                        dataOutputStream.flush();

                        int responseCode = connection.getResponseCode();

                        logger.debug("Response code from ADMF: " + responseCode);

                        responseBody = XMLUtils.formatXmlString(Utils.readResponseBody(connection.getInputStream()));

                        logger.debug("Response:\n" + responseBody);

                        // Codes of 400 or more already threw at getInputStream, so only other
                        // non-200 codes reach this replacement; the loop then carries on to the
                        // next ADMF.
                        if (responseCode != 200) {

                            logger.error("Error Response found");

                            responseBody = "<response> Got error response with code " + responseCode + "</response>";

                        }

                    }
                }
            } catch (Exception e) {
                // The exception message passes through Jetty's XML sanitizer before being wrapped,
                // and the loop stops at the failing ADMF.
                responseBody = "<response>" + StringUtil.sanitizeXmlString(e.getMessage()) + "</response>";
                logger.error("Exception in reporting issue", e);
            }

            // Runs after a completed or caught send, but not when media was reported shut down. A
            // failure in it reaches the outer catch as error 1010.
            if (!mediaShutDown)
                callPOIToUpdateMemory();

            return Response.ok(responseBody, "application/xml").build();

        } catch (Exception e) {

            // Reached by parse failures and by failures in callPOIToUpdateMemory, since send
            // failures are caught above.
            try {

                logger.error("Exception in sending data ", e);

                String xmlResponse = appender.appendError(
                        reportIssue,
                        responseType,
                        new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));

                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

            } catch (ParserConfigurationException | TransformerException ex) {

                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);

                throw new RuntimeException(ex);

            }

        }

    }

    /**
     * Replays the stored state to the media side: one CreateDestinationRequest per stored
     * destination, a 500 ms pause, then one ActivateTaskRequest per stored task, each handed to
     * ClientThread as an XML string. Destinations always go before tasks, and an XML building
     * failure stops the replay at that item.
     */
    private void callPOIToUpdateMemory() throws ParserConfigurationException, TransformerException {

        String createDestinations;

        logger.debug("Creating destination to Media");

        for (DestinationDetails destination : DestinationRepository.getInstance().findAll()) {

            // The header is lent to the NE for the resend; the stored owner is put back after.
            String owner = destination.getADMFIdentifier();
            createDestinations = CreateDestinationAppender.getInstance().
                    append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID(),
                            destination),
                            "CreateDestinationRequest");
            // Restored right after the append so the destination does not keep the NE id set for
            // the resend.
            destination.setADMFIdentifier(owner);

            ClientThread.getInstance().initiateCallToPOI(createDestinations);

        }


        // Short pause between creating destinations and activating tasks
        try {
            // An interrupted sleep is logged, and the replay still goes on to the tasks.
            Thread.sleep(500);
        } catch (Exception e) {

            logger.error("Exception in thread sleep in sending database update in POI", e);
        }

        String activateTasks;

        logger.debug("Creating task to media");

        for (TaskDetails taskDetails : TaskRepository.getInstance().findAll()) {

            // Tasks follow the same pattern as destinations: the NE id is in the header only while
            // the request is built, then the stored owner is put back.
            String owner = taskDetails.getADMFIdentifier();
            activateTasks = ActivateTaskAppender.getInstance().
                    append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID(),
                            taskDetails),
                            "ActivateTaskRequest");
            taskDetails.setADMFIdentifier(owner);

            ClientThread.getInstance().initiateCallToPOI(activateTasks);

        }

    }


    /**
     * The parsed issue as the ADMF receives it, under the header set for that ADMF.
     */
    private static ReportNEIssueRequest toRequest(ReportIssue reportIssue) {
        ReportNEIssueRequest request = new ReportNEIssueRequest();
        Utils.transferHeader(reportIssue, request);
        // With no matching definition the NE issue type stays unset; unlike the other report
        // conversions, no id is copied.
        for (TypeOfNeIssue type : TypeOfNeIssue.values()) {
            if (type.getDefinition().equals(reportIssue.getReportType()))
                request.setTypeOfNeIssue(type);
        }
        request.setDescription(reportIssue.getDescription());
        request.setIssueCode(reportIssue.getIssueCode());
        return request;
    }
}
