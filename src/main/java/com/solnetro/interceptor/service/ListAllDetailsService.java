/*
 * Handles a request that lists every stored task and destination, together with the NE status
 * details. The header is parsed from an empty-body request and, only when the switch integration
 * is on, checked by two header validators. Any validation failure is returned as an XML error body
 * with HTTP 200. On success the task and destination repositories are read, the results are packed
 * into one GetAllDetails with the request header and a fresh timestamp, and the given appender
 * serialises them. MyResponse is marked with status 1 only on that success path.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.details.GetAllDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.HeaderValidator;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.interceptor.xml.appender.response.ListAllDetailsAppender;
import com.solnetro.interceptor.xml.parser.command.EmptyBodyParser;

import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class ListAllDetailsService {

    /**
     * Lazily created in getInstance; the synchronized getter keeps two threads from each building
     * an instance.
     */
    private static ListAllDetailsService instance = null;

    public static synchronized ListAllDetailsService getInstance() {
        if (instance == null) {
            instance = new ListAllDetailsService();
        }
        return instance;
    }

    private ListAllDetailsService() {
    }

    private final Logger logger = LoggerFactory.getLogger(ListAllDetailsService.class);

    /**
     * Default entry point, which fixes the appender and response type for the list-all command.
     */
    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        return process(x1RequestMessage, myResponse, ListAllDetailsAppender.getInstance(), "ListAllDetailsResponse");
    }

    /**
     * Also answers GetAllDetails, whose appender writes the NE status and the full details as well.
     */
    public Response process(Element x1RequestMessage, MyResponse myResponse, XMLAppender appender, String responseType) {

        // Created before the try so the catch block can still echo whatever header fields were
        // parsed into the error reply.
        X1CommandHeader x1CommandHeader = new X1CommandHeader();
        try {
            EmptyBodyParser parser = EmptyBodyParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), x1CommandHeader);
            // With integration off, no header validation runs and any parsed header is accepted.
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                // A non-null message means the basic header check failed; it is reported with code
                // 1000.
                String validationMessage = HeaderValidator.validateX1Header(x1CommandHeader);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                // Runs only after the basic check passes, and returns a ready-made
                // ErrorInformation with its own code.
                ErrorInformation errorInformation = HeaderValidator.specificValidationHeader(x1CommandHeader);
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }

            // Both lists are read at request time, so the reply is a snapshot and later repository
            // changes are not reflected.
            List<TaskDetails> tasks = TaskRepository.getInstance().findAll();
            List<DestinationDetails> destinations = DestinationRepository.getInstance().findAll();
            GetAllDetails getAllDetails = new GetAllDetails();
            getAllDetails.setNeStatusDetails(GetNeStatusService.getNEStatusDetails());
            getAllDetails.setTasks(tasks);
            getAllDetails.setDestinations(destinations);
            // Copies the request header fields into the result so the reply answers the same
            // request.
            Utils.transferHeader(x1CommandHeader, getAllDetails);
            getAllDetails.setTimeStamp(Utils.getCurrentTime());

            String xmlResponse = appender.append(getAllDetails, responseType);
            // Status 1 marks a successful command; the error returns above leave MyResponse
            // untouched.
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                // If even the error reply cannot be built, there is nothing to send, so the
                // failure is logged and rethrown unchecked.
                throw new RuntimeException(ex);
            }
        }
    }
}
