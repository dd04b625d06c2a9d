/*
 * Forwards a destination issue report to each allowed ADMF. send parses the element into a
 * ReportIssue and requires its id to name a stored destination. Then, for each ADMF in
 * configuration order, it rewrites the issue's header with a fresh transaction id, converts it
 * through toRequest, serializes it and POSTs it over HTTPS or plain HTTP as configured. The last
 * ADMF's reply body is returned. An unknown destination, a null ADMF entry or a non-200 reply
 * returns null at once, skipping the remaining ADMFs, and any exception becomes an error 1010 XML
 * body.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.client.DestinationIssueSender;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.TaskReportType;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.report.ReportDestinationIssueRequest;
import com.solnetro.interceptor.model.report.ReportIssue;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.util.XMLUtils;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.ReportDestinationIssueParser;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * ReportDestinationIssueService class sends ReportIssue request to ADMF
 */
public class ReportDestinationIssueService {

    private static ReportDestinationIssueService instance = null;

    private final Logger logger = LoggerFactory.getLogger(ReportDestinationIssueService.class);

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ReportDestinationIssueService getInstance() {
        if (instance == null)
            instance = new ReportDestinationIssueService();
        return instance;
    }

    private ReportDestinationIssueService() {
    }

    public Response send(Element x1RequestMessage) throws Exception {

        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();

        String responseType = "ReportDestinationIssueResponse";

        // Created outside the try so the catch block can build its error body from whatever was
        // parsed.
        ReportIssue reportIssue = new ReportIssue();

        // Holds only the most recent ADMF's reply; with an empty ADMF list the loop is skipped and
        // the response is built with a null body.
        String responseBody = null;

        try {

            ReportDestinationIssueParser parser = ReportDestinationIssueParser.getInstance();

            parser.parse(x1RequestMessage.getChildNodes(), reportIssue);

            // The issue's id is looked up as a DID. The destination is only checked for existence,
            // and its owner is used just in the log below.
            DestinationDetails destination = DestinationRepository.getInstance().findByDID(reportIssue.getId());

            if (destination == null) {
                logger.error("Destination not found for {}", reportIssue);
                return null;
            }

            // ADMFs are contacted one after another, and a failure or rejection from one ends the
            // whole send.
            for(ADMF admf:LIConfig.getInstance().getAllowedADMF()){

                if (admf == null) {
                    logger.error("ADMF not found for admfID: {} issue: {}", destination.getADMFIdentifier(), reportIssue);
                    return null;
                }

                // Called for its effect on reportIssue, whose header toRequest copies; the
                // returned value is not used.
                Utils.getDefaultHeader(admf.getName(), reportIssue);

                // A fresh transaction id per ADMF, so no two sends share one.
                reportIssue.setX1TransactionId(UUID.randomUUID().toString());

                URL url = new URL(admf.getEndPoint());

                // The flag only chooses the connection type; both branches send and check the
                // reply the same way.
                if (LIConfig.getInstance().isHTTPSEnabled()) {

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/xml");
                    connection.setDoOutput(true);

                    // writeBytes sends one byte per char, keeping only its low eight bits.
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

                    dataOutputStream.writeBytes(DestinationIssueSender.getInstance().getXMLString(toRequest(reportIssue), "ReportDestinationIssueRequest"));
                    dataOutputStream.flush();

                    // Reading the status code completes the exchange with the ADMF.
                    int responseCode = connection.getResponseCode();

                    logger.debug("Response code from ADMF: " + responseCode);

                    // For a status of 400 or more, getInputStream throws an IOException, so such
                    // replies end in the catch block as error 1010. The null return below is
                    // reached only by other non-200 codes.
                    responseBody = XMLUtils.formatXmlString(Utils.readResponseBody(connection.getInputStream()));

                    logger.debug("Response:\n" + responseBody);

                    if (responseCode != 200) {
                        logger.error("Error Response found");
                        return null;
                    }
                } else {

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/xml");
                    connection.setDoOutput(true);

                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

                    dataOutputStream.writeBytes(DestinationIssueSender.getInstance().getXMLString(toRequest(reportIssue), "ReportDestinationIssueRequest"));
                    dataOutputStream.flush();

                    int responseCode = connection.getResponseCode();

                    logger.debug("Response code from ADMF: " + responseCode);

                    responseBody = XMLUtils.formatXmlString(Utils.readResponseBody(connection.getInputStream()));

                    logger.debug("Response:\n" + responseBody);

                    if (responseCode != 200) {
                        logger.error("Error Response found");
                        return null;
                    }
                }

            }

            // Reached only when every ADMF answered 200.
            return Response.ok(responseBody, "application/xml").build();

        } catch (Exception e) {
            // Catches every exception, including connection and XML failures, and answers with
            // code 1010 and the exception message under the parsed issue's header. Only a failure
            // to build that error is rethrown.
            try {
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
     * The parsed issue as the ADMF receives it, under the header set for that ADMF.
     */
    private static ReportDestinationIssueRequest toRequest(ReportIssue reportIssue) {
        ReportDestinationIssueRequest request = new ReportDestinationIssueRequest();
        // The header copied here is the one just set for the current ADMF, including its new
        // transaction id.
        Utils.transferHeader(reportIssue, request);
        request.setDID(reportIssue.getId());
        // The report type string is matched against each enum definition. With no match the type
        // stays unset, and if several matched, the last would win.
        for (TaskReportType type : TaskReportType.values()) {
            if (type.getDefinition().equals(reportIssue.getReportType()))
                request.setDestinationReportType(type);
        }
        request.setDestinationIssueErrorCode(reportIssue.getIssueCode());
        request.setDestinationIssueDetails(reportIssue.getDescription());
        return request;
    }
}
