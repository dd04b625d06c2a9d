/*
 * Handles a request that changes a stored task. It parses the request into TaskDetails with the
 * activate-task parser and, only when the switch integration is on, runs general and
 * modify-specific checks. It then requires the XID to exist, checks for duplicates only when the
 * target or DID list changed, and requires the same ADMF owner as the stored task. The repository
 * is then updated and the task is echoed back with a timestamp. Every outcome is an XML body with
 * HTTP 200, and MyResponse gets status 1 only on success.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.TaskValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.ActivateTaskParser;

import javax.management.InstanceNotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class ModifyTaskService {

    private static ModifyTaskService instance = null;

    public static synchronized ModifyTaskService getInstance() {
        if (instance == null) {
            instance = new ModifyTaskService();
        }
        return instance;
    }

    private ModifyTaskService() {
    }

    private final Logger logger = LoggerFactory.getLogger(ModifyTaskService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "ModifyTaskResponse";

        // Created before the try so the catch blocks can echo the parsed fields in their error
        // replies.
        TaskDetails taskDetails = new TaskDetails();
        try {
            ActivateTaskParser activateTaskParser = ActivateTaskParser.getInstance();
            activateTaskParser.parse(x1RequestMessage.getChildNodes(), taskDetails);
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = TaskValidator.validate(taskDetails);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                // Runs only after the general check returns null, so the two kinds of error are
                // reported separately: a message with code 1000 here, a full ErrorInformation
                // here.
                ErrorInformation errorInformation = TaskValidator.validateSpecific(taskDetails, "ModifyTaskRequest");
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                //check exist task
                TaskDetails task = TaskRepository.getInstance().findByXID(taskDetails.getXID());
                if (task == null) {
                    String xmlResponse = appender.appendError(taskDetails, responseType,
                        new ErrorResponse(responseType, new ErrorInformation(2020, "XID " + taskDetails.getXID() + " does not exist on NE")));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }

                // The duplicate check runs only if targets or DIDs differ from the stored task. An
                // unchanged list therefore cannot be flagged as a duplicate of the task itself.
                if (!task.isSameTargetList(taskDetails.getTargetIdentifiers()) || !task.isSameDIDList(taskDetails.getListOfDIDs())) {
                    errorInformation = TaskValidator.checkDuplicateTaskModify(taskDetails, task);
                    if (errorInformation != null) {
                        String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, errorInformation));
                        return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                    }
                }

                //validate ADMF_Id
                if (!taskDetails.getADMFIdentifier().equals(task.getADMFIdentifier())) {
                    String xmlResponse = appender.appendError(taskDetails, responseType,
                        new ErrorResponse(responseType, new ErrorInformation(1000, "ADMF try to modify others task with id:" + taskDetails.getADMFIdentifier() + " task id:" + task.getXID())));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            // Without integration this is the first point where a missing XID can surface, as the
            // InstanceNotFoundException handled below.
            TaskRepository.getInstance().modifyTask(taskDetails);
            taskDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(taskDetails, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (InstanceNotFoundException e) {
            try {
                String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(2020, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for InstanceAlreadyExistsException: ", ex);
                throw new RuntimeException(ex);
            }
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
