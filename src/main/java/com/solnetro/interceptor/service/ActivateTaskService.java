/*
 * Parses an activate-task request into a fresh TaskDetails, optionally validates it, stores it in
 * TaskRepository and renders the X1 reply through GeneralAppenderAC. Validation runs only when
 * LIConfig reports integration with the switch; otherwise the parsed task is stored as it is.
 * Every outcome, success or error, goes back as XML under HTTP 200, so the caller learns success
 * from myResponse, whose status is set to 1 only on the success path.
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

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Handles the request that activates a new task on its destinations.
 */
public class ActivateTaskService {

    private static ActivateTaskService instance = null;

    /**
     * Lazily created; synchronized so two first callers still share one instance.
     */
    public static synchronized ActivateTaskService getInstance() {
        if (instance == null) {
            instance = new ActivateTaskService();
        }
        return instance;
    }

    private ActivateTaskService() {
    }

    private final Logger logger = LoggerFactory.getLogger(ActivateTaskService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "ActivateTaskResponse";

        // Created before the try so the error replies in the catch can still echo whatever was
        // parsed.
        TaskDetails taskDetails = new TaskDetails();
        try {
            ActivateTaskParser activateTaskParser = ActivateTaskParser.getInstance();
            activateTaskParser.parse(x1RequestMessage.getChildNodes(), taskDetails);
            // Checks run in order and the first failure is returned: general validation with code
            // 1000, then the request-specific checks, then the duplicate check.
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = TaskValidator.validate(taskDetails);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = TaskValidator.validateSpecific(taskDetails, "ActivateTaskRequest");
                if (errorInformation == null) {
                    // The duplicate check runs only once the specific checks have passed.
                    errorInformation = TaskValidator.checkDuplicateTask(taskDetails);
                }
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            // The task is stored before the reply is built, so if building it fails below, the
            // task stays active while the reply carries error 1010.
            TaskRepository.getInstance().saveTask(taskDetails);
            taskDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(taskDetails, responseType);
            // Set only after the reply XML exists, so every earlier return or exception leaves it
            // 0.
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                // A ParserConfigurationException or TransformerException from the steps above
                // becomes code 1010 with its message, still under HTTP 200.
                String xmlResponse = appender.appendError(taskDetails, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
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
