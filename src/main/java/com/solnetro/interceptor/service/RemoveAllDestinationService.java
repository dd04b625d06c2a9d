/*
 * Deletes every stored destination in response to a request with an empty body. The header is
 * validated only when the switch integration is on. The command is then refused unless the
 * configuration enables it, and refused again while any task exists. Before the destination store
 * is reset, every destination's TCP keep-alive is removed. Each outcome is an XML body with HTTP
 * 200, and only full success sets MyResponse status to 1.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.HeaderValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.EmptyBodyParser;

import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class RemoveAllDestinationService {

    private static RemoveAllDestinationService instance = null;

    public static synchronized RemoveAllDestinationService getInstance() {
        if (instance == null) {
            instance = new RemoveAllDestinationService();
        }
        return instance;
    }

    private RemoveAllDestinationService() {
    }

    private final Logger logger = LoggerFactory.getLogger(RemoveAllDestinationService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "RemoveAllDestinationsResponse";

        // Created before the try so the catch block can echo any parsed header fields in the error
        // reply.
        X1CommandHeader x1CommandHeader = new X1CommandHeader();
        try {
            EmptyBodyParser parser = EmptyBodyParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), x1CommandHeader);
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = HeaderValidator.validateX1Header(x1CommandHeader);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = HeaderValidator.specificValidationHeader(x1CommandHeader);
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }

            // This switch is checked after header validation and applies whether or not
            // integration is on; when off, code 8020 is returned.
            if (!LIConfig.getInstance().isRemoveAllDestinationEnabled()) {
                String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(8020, "RemoveAllDestinations not enabled")));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            }
            List<TaskDetails> taskDetailsList = TaskRepository.getInstance().findAll();
            StringBuilder errorMessage = new StringBuilder();
            // Every task adds one entry, even one with an empty DID list, so any stored task
            // blocks the removal.
            for (TaskDetails task : taskDetailsList) {
                errorMessage.append("DID of ").append(task.getListOfDIDString()).append(" are used by ").append(task.getXID()).append(", ");
            }
            // The length is over 2 only when at least one entry was appended, because each entry
            // is longer than its trailing ", ". For example, one task X1 gives "DID of <list> are
            // used by X1, ", which is trimmed to drop the final separator before being sent as
            // code 8010.
            if (errorMessage.length() > 2) {
                errorMessage.setLength(errorMessage.length() - 2);
                String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(8010, errorMessage.toString())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            }
            // Keep-alives are removed while the destinations can still be listed. After reset the
            // list would be empty and the senders would stay registered.
            for (DestinationDetails destinationDetails : DestinationRepository.getInstance().findAll()) {
                TCPKeepAliveSender.getInstance().removeKeepAlive(destinationDetails.getDID());
            }
            DestinationRepository.getInstance().reset();

            // On success the reply is just the request header with a new timestamp.
            x1CommandHeader.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(x1CommandHeader, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                throw new RuntimeException(ex);
            }
        }
    }

}
