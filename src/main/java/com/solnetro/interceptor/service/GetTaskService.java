package com.solnetro.interceptor.service;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.model.task.TaskRequest;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.TaskRequestValidator;
import com.solnetro.interceptor.xml.appender.response.GetTaskDetailsAppender;
import com.solnetro.interceptor.xml.parser.command.GetTaskParser;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Answers with the details and status of one task, identified by its XID.
 */
public class GetTaskService {

    private static GetTaskService instance = null;

    public static synchronized GetTaskService getInstance() {
        if (instance == null) {
            instance = new GetTaskService();
        }
        return instance;
    }

    private GetTaskService() {
    }

    private final Logger logger = LoggerFactory.getLogger(GetTaskService.class);

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        GetTaskDetailsAppender appender = GetTaskDetailsAppender.getInstance();
        String responseType = "GetTaskDetailsResponse";

        TaskRequest taskRequest = new TaskRequest();
        try {
            GetTaskParser parser = GetTaskParser.getInstance();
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
            TaskDetails task = TaskRepository.getInstance().findByXID(taskRequest.getXID());

            // A copy answers under the request's header, so the stored task keeps its owner.
            TaskDetails taskDetails = new TaskDetails();
            Utils.transferHeader(taskRequest, taskDetails);
            taskDetails.setXID(task.getXID());
            taskDetails.setTargetIdentifiers(task.getTargetIdentifiers());
            taskDetails.setDeliveryType(task.getDeliveryType());
            taskDetails.setListOfDIDs(task.getListOfDIDs());
            taskDetails.setStatus(task.getStatus());
            taskDetails.setErrors(task.getErrors());

            taskDetails.setTimeStamp(Utils.getCurrentTime());
            String xmlResponse = appender.append(taskDetails, responseType);
            myResponse.setStatus(1);
            return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
        } catch (ParserConfigurationException | TransformerException e) {
            try {
                String xmlResponse = appender.appendError(taskRequest, responseType, new ErrorResponse(responseType, new ErrorInformation(1010, e.getMessage())));
                return Response.ok(xmlResponse, MediaType.APPLICATION_XML).build();
            } catch (ParserConfigurationException | TransformerException ex) {
                logger.error("Error in append error for ParserConfigurationException|TransformerException : ", ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
