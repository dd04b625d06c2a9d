package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.task.TaskRequest;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;

public class TaskRequestValidator extends HeaderValidator {

    /**
     * Check all the input get task fields are non missing or not header also including
     *
     * @param taskRequest task request object
     * @return null is valid else return error msg
     */
    public static String validate(TaskRequest taskRequest) {
        //Header validation
        String headerValidationMessage = validateX1Header(taskRequest);
        // The request is checked for presence only after validateX1Header has used it as the
        // header.
        if (headerValidationMessage != null) return headerValidationMessage;
        if (!Utils.isOk(taskRequest)) return "Task details missing";
        if (!Utils.isOk(taskRequest.getXID())) return "XID missing";
        return null;
    }

    /**
     * Apply all error cases for a get task request
     *
     * @param taskRequest input get task request object
     * @return null if valid request else return {@link ErrorInformation} object
     */
    public static ErrorInformation validateSpecific(TaskRequest taskRequest) {
        //header validation
        ErrorInformation errorInformation = specificValidationHeader(taskRequest);
        if (errorInformation != null)
            return errorInformation;
        // The XID format is checked before the repository lookup, so a malformed XID gets 1000
        // rather than 2020.
        if (!validateUUIDFormat(taskRequest.getXID()))
            return new ErrorInformation(1000, "XID is not a valid UUID formatted");
        // Only an existing task passes; a get request for an unknown XID is reported as 2020.
        if (TaskRepository.getInstance().findByXID(taskRequest.getXID()) == null)
            return new ErrorInformation(2020, "XID: " + taskRequest.getXID() + " does not exist on NE");

        return null;
    }

}
