package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.enums.NEStatus;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.details.NEStatusDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.util.Memory;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.HeaderValidator;
import com.solnetro.interceptor.xml.appender.response.GetNeStatusAppender;
import com.solnetro.interceptor.xml.parser.command.EmptyBodyParser;

import java.util.ArrayList;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Answers with the status of the NE: OK while no NE error is recorded, Faults with the errors
 * otherwise.
 */
public class GetNeStatusService {

    private static GetNeStatusService instance = null;

    public static synchronized GetNeStatusService getInstance() {
        if (instance == null) {
            instance = new GetNeStatusService();
        }
        return instance;
    }

    private GetNeStatusService() {
    }

    private final Logger logger = LoggerFactory.getLogger(GetNeStatusService.class);

    public static NEStatusDetails getNEStatusDetails() {
        NEStatusDetails neStatusDetails = new NEStatusDetails();
        neStatusDetails.setNEStatusDetails(new ArrayList<>(Memory.neErrors));
        neStatusDetails.setStatus(Memory.neErrors.isEmpty() ? NEStatus.OK : NEStatus.Faults);
        return neStatusDetails;
    }

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GetNeStatusAppender appender = GetNeStatusAppender.getInstance();
        String responseType = "GetNEStatusResponse";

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

            NEStatusDetails neStatusDetails = getNEStatusDetails();
            Utils.transferHeader(x1CommandHeader, neStatusDetails);
            neStatusDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(neStatusDetails, responseType);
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
