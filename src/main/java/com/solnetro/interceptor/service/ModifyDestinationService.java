/*
 * Handles a request that changes a stored destination. It parses the request into
 * DestinationDetails and, only when the switch integration is on, runs format checks, checks that
 * the DID exists, runs the modify-specific checks, checks for an address clash and checks
 * ownership. Outside that block it always refuses the change while any task still lists the DID.
 * It then writes the change to the repository and rebuilds that DID's TCP keep-alive registration.
 * Every outcome is an XML body with HTTP 200, and only success sets MyResponse status to 1.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.TCPKeepAlive;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.DestinationValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.CreateDestinationParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class ModifyDestinationService {

    private static ModifyDestinationService instance = null;

    public static synchronized ModifyDestinationService getInstance() {
        if (instance == null) {
            instance = new ModifyDestinationService();
        }
        return instance;
    }

    private ModifyDestinationService() {
    }

    private final Logger logger = LoggerFactory.getLogger(ModifyDestinationService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "ModifyDestinationResponse";

        // Built before the try so the error replies in the catch blocks can echo the parsed
        // fields.
        DestinationDetails destinationDetails = new DestinationDetails();
        try {
            CreateDestinationParser parser = CreateDestinationParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), destinationDetails);
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = DestinationValidator.validate(destinationDetails);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                // The stored copy is needed twice below, to see whether the address changed and to
                // compare the ADMF owner.
                DestinationDetails previousDestination = DestinationRepository.getInstance().findByDID(destinationDetails.getDID());
                // An unknown DID is rejected here with code 2040. The lookup happens only on the
                // integrated path.
                if (previousDestination == null) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType,
                        new ErrorResponse(responseType, new ErrorInformation(2040, "DID " + destinationDetails.getDID() + " does not exist on NE")));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = DestinationValidator.validateSpecific(destinationDetails, "ModifyDestinationRequest");
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                //check duplicate
                if (!(previousDestination.getDeliveryAddress().getHostIp().equals(destinationDetails.getDeliveryAddress().getHostIp()) &&
                    previousDestination.getDeliveryAddress().getPort() == destinationDetails.getDeliveryAddress().getPort())) {
                    errorInformation = DestinationValidator.duplicateDestinationAddressChecking(destinationDetails);
                    if (errorInformation != null) {
                        String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, errorInformation));
                        return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                    }
                }
                //validate ADMF_Id
                if (!destinationDetails.getADMFIdentifier().equals(previousDestination.getADMFIdentifier())) {
                    String xmlResponse = appender.appendError(destinationDetails, responseType,
                        new ErrorResponse(responseType, new ErrorInformation(1000, "ADMF try to modify others destination with id:" + destinationDetails.getADMFIdentifier() + " destination id:" + previousDestination.getDID())));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            //check is Task using destination
            List<TaskDetails> taskDetailsList = TaskRepository.getInstance().findAll();
            // A set, so an XID is listed once even if the same task holds the DID more than once.
            // For example, tasks X1 with DIDs [D1, D2] and X2 with [D2] give {X1, X2} when D2 is
            // modified.
            Set<String> listOfXIDUsingDestination = new HashSet<>();
            for (TaskDetails task : taskDetailsList) {
                if (task.getListOfDIDs().contains(destinationDetails.getDID())) {
                    listOfXIDUsingDestination.add(task.getXID());
                }
            }
            // A destination still referenced by any task is not modified; the reply gives code
            // 7010 and the XIDs, in the set's iteration order.
            if (!listOfXIDUsingDestination.isEmpty()) {
                StringBuilder taskIDString = Utils.getTaskIDString(listOfXIDUsingDestination);
                String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(7010, "Destinations in use by task of XID " + taskIDString)));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            }
            DestinationRepository.getInstance().modifyDestination(destinationDetails);
            //update TCP keep-alive
            TCPKeepAliveSender.getInstance().removeKeepAlive(destinationDetails.getDID());
            if (destinationDetails.isTCP()) {
                TCPKeepAliveSender.getInstance().saveKeepAliveSending(new TCPKeepAlive(destinationDetails.getDID()));
            }

            destinationDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(destinationDetails, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (InstanceNotFoundException e) {
            try {
                String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(2020, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for InstanceAlreadyExistsException: ", ex);
                throw new RuntimeException(ex);
            }
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(destinationDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
