/*
 * Removes a destination in response to a RemoveDestination request. process parses the request
 * element into a DestinationRequest. When the configuration says the node is integrated with the
 * switch, it then checks the request, that the DID is stored, that the requesting ADMF owns it,
 * and a further specific validation, stopping at the first failure. In every mode it refuses
 * removal while any stored task still lists the DID; otherwise it deletes the destination from the
 * repository, drops its keep-alive and answers with a success body. Each outcome, rejection
 * included, is an HTTP 200 XML body whose error code carries the failure.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.destination.DestinationRequest;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.DestinationRequestValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.GetDestinationParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * RemoveDestinationService class which removes a destination based on the
 * command provided. It validates the request, refuses destinations still used
 * by a task and removes the destination from the NE database.
 */
public class RemoveDestinationService {

    /**
     * Lazily created by getInstance and reached only through that synchronized method.
     */
    private static RemoveDestinationService instance = null;

    private final Logger logger = LoggerFactory.getLogger(RemoveDestinationService.class);

    public static synchronized RemoveDestinationService getInstance() {

        if (instance == null)
            instance = new RemoveDestinationService();

        return instance;

    }

    private RemoveDestinationService() {

    }

    /**
     * @param x1RequestMessage the RemoveDestination request element
     * @param myResponse receives the status of the operation
     *
     * @return Returns the updated response message
     */
    public Response process(Element x1RequestMessage, MyResponse myResponse) {

        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();

        String responseType = "RemoveDestinationResponse";

        // Built before the try so the catch block can still pass it to appendError, even if
        // parsing stopped partway.
        DestinationRequest destinationRequest = new DestinationRequest();

        try {

            GetDestinationParser parser = GetDestinationParser.getInstance();

            // The parser fills destinationRequest in place from the element's children, and the
            // DID and ADMF identifier read below come from here.
            parser.parse(x1RequestMessage.getChildNodes(), destinationRequest);

            // Every check inside this block runs only in integrated mode. Otherwise an unknown
            // DID, or a request from another ADMF, goes straight to the task-usage check and
            // removal.
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {

                // A null message means the request passed; any other value is returned to the
                // caller as error 1000.
                String validationMessage = DestinationRequestValidator.validate(destinationRequest);

                if (validationMessage != null) {
                    // Invalid Input retrieved
                    // Parse and append Invalid Parameter failure
                    String xmlResponse = appender.appendError(
                            destinationRequest,
                            responseType,
                            new ErrorResponse(responseType,
                                    new ErrorInformation(1000, validationMessage)));

                    // Error paths return before myResponse is touched, so its status is set only
                    // on success.
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

                }

                DestinationDetails dest = DestinationRepository.getInstance().findByDID(destinationRequest.getDID());

                if (dest == null) {

                    String xmlResponse = appender.appendError(
                            destinationRequest,
                            responseType,
                            new ErrorResponse(responseType,
                                    new ErrorInformation(2040, "DID " + destinationRequest.getDID() + " does not exist on NE")));

                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

                }

                // Only the ADMF stored as the destination's owner may remove it. For example, a
                // request from ADMF A for a DID stored under ADMF B is refused with code 1000,
                // naming both.
                if (!destinationRequest.getADMFIdentifier().equals(dest.getADMFIdentifier())) {

                    String xmlResponse = appender.appendError(
                            destinationRequest,
                            responseType,
                            new ErrorResponse(responseType,
                                    new ErrorInformation(1000,
                                            "ADMF try to remove others destination with id:" + destinationRequest.getADMFIdentifier() + " destination id:" + dest.getDID())));

                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

                }

                // Runs only after existence and ownership are confirmed, and returns a ready
                // ErrorInformation whose code is passed through unchanged.
                ErrorInformation errorInformation = DestinationRequestValidator.validateSpecific(destinationRequest);

                if (errorInformation != null) {

                    String xmlResponse = appender.appendError(
                            destinationRequest,
                            responseType,
                            new ErrorResponse(responseType,
                                    errorInformation));

                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

                }

            }

            List<TaskDetails> taskDetailsList = TaskRepository.getInstance().findAll();

            // A set keeps each XID once. Example: task X1 lists D1 and D2 and task X2 lists D3;
            // removing D1 collects {X1} and is refused with 7010, while removing D4 collects
            // nothing and proceeds.
            Set<String> listOfXIDUsingDestination = new HashSet<>();

            for(TaskDetails task:taskDetailsList){

                if(task.getListOfDIDs().contains(destinationRequest.getDID())){
                    listOfXIDUsingDestination.add(task.getXID());
                }

            }

            if(!listOfXIDUsingDestination.isEmpty()){

                    // HashSet iteration order is unspecified, so with several XIDs their order in
                    // the message can vary.
                    StringBuilder taskIDString = Utils.getTaskIDString(listOfXIDUsingDestination);

                    String xmlResponse = appender.appendError(
                            destinationRequest,
                            responseType,
                            new ErrorResponse(responseType,
                                    new ErrorInformation(7010, "Destinations in use by task of XID "+taskIDString)));

                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

            }

            // Reached only after every check passed; the stored destination is removed before its
            // keep-alive is stopped.
            DestinationRepository.getInstance().removeDestination(destinationRequest.getDID());

            TCPKeepAliveSender.getInstance().removeKeepAlive(destinationRequest.getDID());

            // Stamped with the current time before the success body is built from the request.
            destinationRequest.setTimeStamp(Utils.getCurrentTime());

            String xmlResponse = appender.append(
                    destinationRequest,
                    responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

        } catch (ParserConfigurationException | TransformerException e) {

            // Only parser-configuration and transform failures are caught here; they become error
            // 1010 carrying the exception message. If building that error fails too, the failure
            // is logged and rethrown unchecked, and other runtime exceptions leave process
            // unhandled.
            try {

                String xmlResponse = appender.appendError(
                        destinationRequest,
                        responseType,
                        new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));

                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();

            } catch (ParserConfigurationException | TransformerException ex) {

                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);

                throw new RuntimeException(ex);

            }

        }

    }

}
