/*
 * Serves an XML command endpoint. getCommand takes a POSTed XML body, may read a certificate OID
 * from the servlet request through CertificateUtils, and hands both to processCommand.
 * processCommand records the command time with KeepaliveScheduler, parses the XML, strips the
 * namespace from the command name and dispatches on it to one singleton service per command. Parse
 * failures, unknown commands and service exceptions are answered with HTTP 200 and an XML default
 * error built from the admf header value. When a dispatched service returns and switch integration
 * is on, a status of 1 on the shared MyResponse forwards the raw request through ClientThread.
 */
package com.solnetro.interceptor.controller;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.service.ActivateTaskService;
import com.solnetro.interceptor.service.CreateDestinationService;
import com.solnetro.interceptor.service.DeactivateAllTaskService;
import com.solnetro.interceptor.service.DeactivateTaskService;
import com.solnetro.interceptor.service.GetAllDetailsService;
import com.solnetro.interceptor.service.GetDestinationService;
import com.solnetro.interceptor.service.GetNeStatusService;
import com.solnetro.interceptor.service.GetTaskService;
import com.solnetro.interceptor.service.KeepaliveService;
import com.solnetro.interceptor.service.ListAllDetailsService;
import com.solnetro.interceptor.service.ModifyDestinationService;
import com.solnetro.interceptor.service.ModifyTaskService;
import com.solnetro.interceptor.service.PingService;
import com.solnetro.interceptor.service.RemoveAllDestinationService;
import com.solnetro.interceptor.service.RemoveDestinationService;
import com.solnetro.interceptor.service.ReportDestinationIssueService;
import com.solnetro.interceptor.service.ReportNEIssueService;
import com.solnetro.interceptor.service.ReportTaskIssueService;
import com.solnetro.interceptor.thread.ClientThread;
import com.solnetro.interceptor.thread.KeepaliveScheduler;
import com.solnetro.interceptor.util.CertificateUtils;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.util.XMLUtils;
import com.solnetro.interceptor.xml.appender.response.GeneralAppender;
import com.solnetro.interceptor.xml.parser.XMLCommandParser;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

@Path("/X1")
public class CommandController {

    private final static Logger logger = LoggerFactory.getLogger(CommandController.class);

    public CommandController() {
    }

    /**
     * Mapped to POST /X1/NE with XML in and out. The body arrives as a raw String, so all parsing
     * and error handling happen in processCommand.
     */
    @POST
    @Path("/NE")
    @Consumes("application/xml")
    @Produces("application/xml")
    public Response getCommand(String xmlRequest, @Context HttpServletRequest servletRequest) throws Exception {
        // Stays empty unless switch integration and HTTPS are both enabled. Both flags are read
        // from the LIConfig singleton on every request.
        String admf = "";
        if (LIConfig.getInstance().isIntegratedWithSwitch() && LIConfig.getInstance().isHTTPSEnabled()) {
            admf = CertificateUtils.getCertificateOIDFromRequest(servletRequest);
        }
        return processCommand(xmlRequest, admf);
    }

    /**
     * Public, so it can also be called with an admf value supplied directly. admf is used only for
     * the header of the error responses built here; the services receive only the parsed element.
     */
    public Response processCommand(String xmlRequest, String admf) throws Exception {
        Element x1RequestMessage;
        String commandName;
        try {
            logger.debug("Request body xml:\r\n" + XMLUtils.formatXmlString(xmlRequest));
            // Runs before parsing, so a request that then fails to parse still updates the last
            // command time.
            KeepaliveScheduler.getInstance().setLastCommandTime();
            x1RequestMessage = XMLCommandParser.parseCommand(xmlRequest);
            commandName = Utils.discardNamespace(XMLUtils.getCommandName(x1RequestMessage));
        } catch (ParserConfigurationException | IOException | SAXException | NullPointerException e) {
            logger.error("Error in parsing command:", e);
            String xmlResponse;
            X1CommandHeader x1CommandHeader = Utils.getDefaultHeader(admf);
            try {
                // The class check is exact, so only a plain NullPointerException gets the fixed
                // text, since its message may be null. The checked parse exceptions pass their own
                // message through.
                xmlResponse = GeneralAppender.getInstance().appendDefaultError(x1CommandHeader, e.getClass().equals(NullPointerException.class) ? "Failed to parse command" : e.getMessage());
            } catch (ParserConfigurationException | TransformerException ex) {
                // If building the error document fails, no reply is built; the failure leaves the
                // JAX-RS method as an unchecked exception.
                throw new RuntimeException(ex);
            }
            // Errors are still sent with HTTP 200, so the failure shows only in the XML body.
            return Response.ok(xmlResponse, "application/xml").build();
        }

        logger.debug("Command Name: {}", commandName);
        Response response;
        // Passed to each process call so the service can set a status. It is read only after the
        // switch, to decide the forward at the end.
        MyResponse myResponse = new MyResponse();
        try {
            // Matching is exact and case-sensitive. A null commandName makes this switch throw
            // NullPointerException, and the catch below answers that with "Failed to parse
            // command".
            switch (commandName) {
                case "ActivateTaskRequest":
                    response = ActivateTaskService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "ModifyTaskRequest":
                    response = ModifyTaskService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "DeactivateTaskRequest":
                    response = DeactivateTaskService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "DeactivateAllTasksRequest":
                    response = DeactivateAllTaskService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "CreateDestinationRequest":
                    response = CreateDestinationService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "ModifyDestinationRequest":
                    response = ModifyDestinationService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "RemoveDestinationRequest":
                    response = RemoveDestinationService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "GetDestinationDetailsRequest":
                    response = GetDestinationService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "GetTaskDetailsRequest":
                    response = GetTaskService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "GetNEStatusRequest":
                    response = GetNeStatusService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "GetAllDetailsRequest":
                    response = GetAllDetailsService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "ListAllDetailsRequest":
                    response = ListAllDetailsService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "RemoveAllDestinationsRequest":
                    response = RemoveAllDestinationService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "PingRequest":
                    response = PingService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "KeepaliveRequest":
                    response = KeepaliveService.getInstance().process(x1RequestMessage, myResponse);
                    break;
                case "ReportTaskIssueRequest":
                    // The three report commands return the service's send result directly. They
                    // skip the status check and the ClientThread forward below, and never use
                    // myResponse.
                    return ReportTaskIssueService.getInstance().send(x1RequestMessage);
                case "ReportDestinationIssueRequest":
                    return ReportDestinationIssueService.getInstance().send(x1RequestMessage);
                case "ReportNEIssueRequest":
                    return ReportNEIssueService.getInstance().send(x1RequestMessage);
                // Any name not listed above, including a known name in a different case, gets a
                // "Command is not recognized" error.
                default:
                    String xmlResponse;
                    try {
                        xmlResponse = GeneralAppender.getInstance().appendDefaultError(Utils.getDefaultHeader(admf), "Command is not recognized");
                    } catch (ParserConfigurationException | TransformerException ex) {
                        // This is thrown inside the outer try, so the catch below takes it and
                        // tries once more to build an error. Only a second failure there escapes.
                        throw new RuntimeException(ex);
                    }
                    return Response.ok(xmlResponse, "application/xml").build();
            }
        } catch (Exception e) {
            logger.error("Error in parsing body:", e);
            String xmlResponse;
            X1CommandHeader x1CommandHeader = Utils.getDefaultHeader(admf);
            try {
                xmlResponse = GeneralAppender.getInstance().appendDefaultError(x1CommandHeader, e.getClass().equals(NullPointerException.class) ? "Failed to parse command" : e.getMessage());
            } catch (ParserConfigurationException | TransformerException ex) {
                throw new RuntimeException(ex);
            }
            return Response.ok(xmlResponse, "application/xml").build();
        }
        // Reached only when a dispatched service returned normally. The forward passes the
        // original unparsed XML string, not the parsed element.
        if (LIConfig.getInstance().isIntegratedWithSwitch() && myResponse.getStatus() == 1) {
            ClientThread.getInstance().initiateCallToPOI(xmlRequest);
        }
        return response;
    }
}
