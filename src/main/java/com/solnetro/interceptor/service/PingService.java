/*
 * Answers a ping, or a keepalive through the overload, by parsing the request header from an empty
 * body. Only when the switch integration is on, the header is run through the two header
 * validators. It then echoes the header back with the current timestamp. Errors are XML bodies
 * with HTTP 200, and MyResponse is set to status 1 only when the echo succeeds.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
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

public class PingService {

    private static PingService instance = null;

    public static synchronized PingService getInstance() {
        if (instance == null) {
            instance = new PingService();
        }
        return instance;
    }

    private PingService() {
    }

    private final Logger logger = LoggerFactory.getLogger(PingService.class);


    /**
     * Default entry point, which fixes the response type for a ping.
     */
    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        return process(x1RequestMessage, myResponse, "PingResponse");
    }

    /**
     * Also answers a keepalive, which differs from a ping only in its response type.
     */
    public Response process(Element x1RequestMessage, MyResponse myResponse, String responseType) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();

        // Created before the try so any fields already parsed can be echoed in an error reply from
        // the catch block.
        X1CommandHeader commandHeader = new X1CommandHeader();

        try {
            EmptyBodyParser parser = EmptyBodyParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), commandHeader);

            // With integration off, no validation runs and any parsed header is echoed back.
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = HeaderValidator.validateX1Header(commandHeader);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(commandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = HeaderValidator.specificValidationHeader(commandHeader);
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(commandHeader, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }

            // No repository is touched; the reply is just the request header with a new timestamp.
            commandHeader.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(commandHeader, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(commandHeader, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                // Reached only when the error reply itself cannot be built; the failure is logged
                // and rethrown unchecked.
                throw new RuntimeException(ex);
            }
        }
    }
}
