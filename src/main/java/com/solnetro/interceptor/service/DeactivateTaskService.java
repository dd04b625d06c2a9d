/*
 * Parses the XID of a deactivate-task request into a TaskRequest, optionally validates it, removes
 * that task from TaskRepository and replies in X1 XML. Validation runs only when LIConfig reports
 * integration with the switch: the general check answers with code 1000, then the specific check
 * supplies its own code. All replies go out under HTTP 200; myResponse status is 1 only after both
 * the removal and the reply building succeed.
 */
package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskRequest;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.TaskRequestValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppenderAC;
import com.solnetro.interceptor.xml.parser.command.DeactivateTaskParser;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Handles the request that deactivates one task, identified by its XID.
 */
public class DeactivateTaskService {

    private static DeactivateTaskService instance = null;

    /**
     * Lazily created; synchronized so two first callers still share one instance.
     */
    public static synchronized DeactivateTaskService getInstance() {
        if (instance == null) {
            instance = new DeactivateTaskService();
        }
        return instance;
    }

    private DeactivateTaskService() {
    }

    private final Logger logger = LoggerFactory.getLogger(DeactivateTaskService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GeneralAppenderAC appender = GeneralAppenderAC.getInstance();
        String responseType = "DeactivateTaskResponse";

        // Created before the try so the error replies in the catch can still echo whatever was
        // parsed.
        TaskRequest taskRequest = new TaskRequest();
        try {
            DeactivateTaskParser parser = DeactivateTaskParser.getInstance();
            parser.parse(x1RequestMessage.getChildNodes(), taskRequest);
            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                String validationMessage = TaskRequestValidator.validate(taskRequest);
                if (validationMessage != null) {
                    String xmlResponse = appender.appendError(taskRequest, responseType, new ErrorResponse(responseType, new ErrorInformation(1000, validationMessage)));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
                ErrorInformation errorInformation = TaskRequestValidator.validateSpecific(taskRequest);
                if (errorInformation != null) {
                    String xmlResponse = appender.appendError(taskRequest, responseType, new ErrorResponse(responseType, errorInformation));
                    return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
                }
            }
            // Removing an unknown XID does nothing, so without switch integration an unknown XID
            // still gets a success reply.
            TaskRepository.getInstance().removeTask(taskRequest.getXID());

            // The task is already gone here, so if building the reply fails below, the caller gets
            // error 1010 for a task that was removed.
            taskRequest.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(taskRequest, responseType);
            // Set only after the reply XML exists, so every earlier return or exception leaves it
            // 0.
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                // A ParserConfigurationException or TransformerException from the steps above
                // becomes code 1010 with its message, still under HTTP 200.
                String xmlResponse = appender.appendError(taskRequest, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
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
