package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.destination.DestinationRequest;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.DestinationRequestValidator;
import com.solnetro.interceptor.xml.appender.response.GetDestinationDetailsAppender;
import com.solnetro.interceptor.xml.parser.command.GetDestinationParser;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Answers with the details and status of one destination, identified by its DID.
 */
public class GetDestinationService {

    private static GetDestinationService instance = null;

    public static synchronized GetDestinationService getInstance() {
        if (instance == null) {
            instance = new GetDestinationService();
        }
        return instance;
    }

    private GetDestinationService() {
    }

    private final Logger logger = LoggerFactory.getLogger(GetDestinationService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GetDestinationDetailsAppender appender = GetDestinationDetailsAppender.getInstance();
        String responseType = "GetDestinationDetailsResponse";

        DestinationRequest destinationRequest = new DestinationRequest();
        try {
            GetDestinationParser parser = GetDestinationParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), destinationRequest);
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = DestinationRequestValidator.validate(destinationRequest);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(destinationRequest, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = DestinationRequestValidator.validateSpecific(destinationRequest);
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(destinationRequest, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            DestinationDetails destination = DestinationRepository.getInstance().findByDID(destinationRequest.getDID());

            // A copy answers under the request's header, so the stored destination keeps its owner
            // and its connection.
            DestinationDetails destinationDetails = new DestinationDetails();
            Utils.transferHeader(destinationRequest, destinationDetails);
            destinationDetails.setDID(destination.getDID());
            destinationDetails.setDeliveryType(destination.getDeliveryType());
            destinationDetails.setDeliveryAddress(destination.getDeliveryAddress());
            destinationDetails.setTCP(destination.isTCP());
            destinationDetails.setStatus(destination.getStatus());
            destination.getErrors().forEach(destinationDetails::addError);

            destinationDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(destinationDetails, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(destinationRequest, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
