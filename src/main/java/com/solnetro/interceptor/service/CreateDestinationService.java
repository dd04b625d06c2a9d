/*
 * Parses a create-destination request into a fresh DestinationDetails, optionally validates it,
 * stores it in DestinationRepository and, for a TCP destination, registers a keep-alive with
 * TCPKeepAliveSender. Validation runs only when LIConfig reports integration with the switch;
 * otherwise the parsed destination is stored unchecked. Every reply, success or error, is XML
 * under HTTP 200, and myResponse status becomes 1 only on success.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.TCPKeepAlive;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.DestinationValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.CreateDestinationParser;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Handles the request that creates a delivery destination. A TCP destination gets its keep-alive.
 */
public class CreateDestinationService {

    private static CreateDestinationService instance = null;

    /**
     * Lazily created; synchronized so two first callers still share one instance.
     */
    public static synchronized CreateDestinationService getInstance() {
        if (instance == null) {
            instance = new CreateDestinationService();
        }
        return instance;
    }

    private CreateDestinationService() {
    }

    private final Logger logger = LoggerFactory.getLogger(CreateDestinationService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "CreateDestinationResponse";

        // Created before the try so the error replies in the catch can still echo whatever was
        // parsed.
        DestinationDetails destinationDetails = new DestinationDetails();
        try {
            CreateDestinationParser parser = CreateDestinationParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), destinationDetails);
            // The first failure wins: general validation answers with code 1000, then the
            // create-specific checks supply their own code.
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = DestinationValidator.validate(destinationDetails);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = DestinationValidator.validateSpecific(destinationDetails, "CreateDestinationRequest");
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            // Saving under a DID already stored replaces that destination and closes its
            // connection.
            DestinationRepository.getInstance().saveDestination(destinationDetails);
            // Only TCP destinations get a keep-alive, keyed by DID and registered after the
            // destination is stored.
            if (destinationDetails.isTCP()) {
                TCPKeepAliveSender.getInstance().saveKeepAliveSending(new TCPKeepAlive(destinationDetails.getDID()));
            }

            // If building the reply fails from here on, the destination and any keep-alive stay
            // registered while the reply carries error 1010.
            destinationDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(destinationDetails, responseType);
            // Set only after the reply XML exists, so every earlier return or exception leaves it
            // 0.
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                // A ParserConfigurationException or TransformerException from the steps above
                // becomes code 1010 with its message, still under HTTP 200.
                String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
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
