/*
 * Handles a request that carries only the X1 header: the header is parsed, optionally validated,
 * and then every task in TaskRepository is dropped. Validation runs only when LIConfig reports
 * integration with the switch: first the general header check with code 1000, then the specific
 * header check with its own code. DestinationRepository is not touched, so destinations and their
 * connections stay. The reply echoes the header with a new timestamp under HTTP 200, and
 * myResponse status is 1 only when the tasks were cleared.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.HeaderValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.EmptyBodyParser;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Deactivates every task held here.
 */
public class DeactivateAllTaskService {

    private static DeactivateAllTaskService instance = null;

    /**
     * Lazily created; synchronized so two first callers still share one instance.
     */
    public static synchronized DeactivateAllTaskService getInstance() {
        if (instance == null) {
            instance = new DeactivateAllTaskService();
        }
        return instance;
    }

    private DeactivateAllTaskService() {
    }

    private final Logger logger = LoggerFactory.getLogger(DeactivateAllTaskService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "DeactivateAllTasksResponse";

        // Created before the try so the error replies in the catch can still echo whatever header
        // was parsed.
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

            // With no task left, isInterceptedIdentifier returns null for every number until a
            // task is activated again.
            TaskRepository.getInstance().reset();

            x1CommandHeader.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(x1CommandHeader, responseType);
            // Set only after the reply XML exists, so every earlier return or exception leaves it
            // 0.
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                // A ParserConfigurationException or TransformerException from the steps above
                // becomes code 1010 with its message, still under HTTP 200.
                String xmlResponse = appender.appendError(x1CommandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                // When even the error reply cannot be built, the exception escapes unchecked and
                // no Response is returned.
                throw new RuntimeException(ex);
            }
        }
    }
}
