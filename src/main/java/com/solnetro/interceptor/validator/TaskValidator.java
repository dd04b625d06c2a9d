package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.task.TargetIdentifier;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskValidator extends HeaderValidator {

    /**
     * Check all the input task details are non missing or not header also including
     *
     * @param taskDetails task details from user or from sending a request
     * @return null is valid else return error msg
     */
    public static String validate(TaskDetails taskDetails) {
        //Header validation
        String headerValidationMessage = validateX1Header(taskDetails);
        if (headerValidationMessage != null) return headerValidationMessage;
        if (!Utils.isOk(taskDetails)) return "Task details missing";
        if (!Utils.isOk(taskDetails.getXID())) return "XID missing";
        // Unknown counts as missing here, so such a request stops at this step with a text message
        // rather than an ErrorInformation.
        if (!Utils.isOk(taskDetails.getDeliveryType()) || taskDetails.getDeliveryType() == DeliveryType.Unknown)
            return "Delivery type missing";
        // The list must be non-empty and every entry present. validateSpecific and the duplicate
        // checks iterate it without null checks.
        if (!Utils.isOk(taskDetails.getListOfDIDs()) || taskDetails.getListOfDIDs().isEmpty())
            return "List of DID missing";

        for (String did : taskDetails.getListOfDIDs()) {
            if (!Utils.isOk(did)) return "DID missing";
        }

        return null;
    }

    /**
     * Apply all error cases for an activate or modify task request
     *
     * @param taskDetails input task request object
     * @param commandName name of the received command
     * @return null if valid request else return {@link ErrorInformation} object
     */
    public static ErrorInformation validateSpecific(TaskDetails taskDetails, String commandName) {
        //header validation
        ErrorInformation errorInformation = specificValidationHeader(taskDetails);
        if (errorInformation != null) return errorInformation;
        //Task part

        if (commandName.equals("ActivateTaskRequest")) {
            if (TaskRepository.getInstance().findByXID(taskDetails.getXID()) != null)
                return new ErrorInformation(2010, "XID: " + taskDetails.getXID() + " already exist on NE");
        } else if (commandName.equals("ModifyTaskRequest")) {
            if (TaskRepository.getInstance().findByXID(taskDetails.getXID()) == null)
                return new ErrorInformation(2020, "XID: " + taskDetails.getXID() + " does not exist on NE");
        }

        if (!validateUUIDFormat(taskDetails.getXID()))
            return new ErrorInformation(1000, "XID: " + taskDetails.getXID() + " is not in a valid UUID format");

        // Each target identifier needs a mobile number; the same 3010 is returned for an empty
        // list and for an identifier without one.
        if (!Utils.isOk(taskDetails.getTargetIdentifiers()) || taskDetails.getTargetIdentifiers().isEmpty())
            return new ErrorInformation(3010, "Unsupported TargetIdentifier type");

        //Target Identifier validation
        for (TargetIdentifier targetIdentifier : taskDetails.getTargetIdentifiers()) {
            if (!Utils.isOk(targetIdentifier.getMobileNumber()))
                return new ErrorInformation(3010, "Unsupported TargetIdentifier type");
        }

        // Destination validation
        for (String did : taskDetails.getListOfDIDs()) {
            if (!validateUUIDFormat(did))
                return new ErrorInformation(1000, "DID: " + did + " is not in a valid UUID format");
            // Every DID must already be a stored destination. The first DID that fails the format
            // or existence check stops the loop.
            if (DestinationRepository.getInstance().findByDID(did) == null)
                return new ErrorInformation(2040, "DID: " + did + " does not exist on NE");
        }
        return null;
    }

    /**
     * Check the given task is already activated or not
     *
     * @param givenTask input task
     * @return null if non-duplicate found
     */
    public static ErrorInformation checkDuplicateTask(TaskDetails givenTask) {
        // The map is used as a set of target|DID pairs built from TargetIdentifier's string form.
        // Targets {T} and DIDs {d1,d2} give "T|d1" and "T|d2".
        Map<String, Boolean> mapOfGivenTargetDIDKey = new HashMap<>();
        for (TargetIdentifier targetIdentifier : givenTask.getTargetIdentifiers()) {
            for (String DID : givenTask.getListOfDIDs()) {
                String key = targetIdentifier + "|" + DID;
                mapOfGivenTargetDIDKey.put(key, true);
            }
        }
        List<TaskDetails> taskList = TaskRepository.getInstance().findAll();

        // Any stored task holding one of those pairs is a duplicate, and the first one found is
        // reported.
        for (TaskDetails task : taskList) {
            for (TargetIdentifier targetIdentifier : task.getTargetIdentifiers()) {
                for (String DID : task.getListOfDIDs()) {
                    String key = targetIdentifier + "|" + DID;
                    if (mapOfGivenTargetDIDKey.containsKey(key))
                        return new ErrorInformation(1000, "Already task activated for Target Identifier: " + targetIdentifier + " with DID: " + DID);
                }
            }
        }
        return null;
    }

    /**
     * Only the pairs that the modification adds are checked, so the task's own stored pairs never
     * match themselves.
     */
    public static ErrorInformation checkDuplicateTaskModify(TaskDetails givenTask, TaskDetails exist) {
        Map<String, Boolean> mapOfGivenTargetDIDKey = new HashMap<>();

        // A target whose mobile number is new brings every given DID. With stored {A}×{d1} and
        // given {A,B}×{d1,d2}, this adds B|d1 and B|d2.
        for (TargetIdentifier targetIdentifier : givenTask.getTargetIdentifiers()) {
            // if target identifier is completely new then also need to parse through all did otherwise no
            if (exist.getTargetIdentifiers().stream().noneMatch(tar -> tar.getMobileNumber().equals(targetIdentifier.getMobileNumber()))) {
                for (String DID : givenTask.getListOfDIDs()) {
                    String key = targetIdentifier + "|" + DID;
                    mapOfGivenTargetDIDKey.put(key, true);
                }
            }
        }
        // A DID that is new is paired with every given target. In the same example this adds A|d2
        // and B|d2, while A|d1 stays out.
        for (TargetIdentifier targetIdentifier : givenTask.getTargetIdentifiers()) {
            for (String DID : givenTask.getListOfDIDs()) {
                //only did will be mismatch then add in cache
                if (exist.getListOfDIDs().stream().noneMatch(did -> did.equals(DID))) {
                    String key = targetIdentifier + "|" + DID;
                    mapOfGivenTargetDIDKey.put(key, true);
                }
            }
        }

        List<TaskDetails> taskList = TaskRepository.getInstance().findAll();
        for (TaskDetails task : taskList) {
            for (TargetIdentifier targetIdentifier : task.getTargetIdentifiers()) {
                for (String DID : task.getListOfDIDs()) {
                    String key = targetIdentifier + "|" + DID;
                    if (mapOfGivenTargetDIDKey.containsKey(key))
                        return new ErrorInformation(1000, "Already task activated for Target Identifier: " + targetIdentifier + " with DID: " + DID);
                }
            }
        }
        return null;
    }

    /**
     * Optimize way to check duplicate task
     *
     * @param givenTask task which is given in input
     * @return null if valid non-duplicate or not
     */
    public static ErrorInformation checkDuplicateTaskOptimized(TaskDetails givenTask) {
        // 1st filter will filter task based on target identifier
        Set<String> taskIdSet = new HashSet<>();
        for (TargetIdentifier targetIdentifier : givenTask.getTargetIdentifiers()) {
            Set<String> xids = TaskRepository.getInstance().isInterceptedIdentifier(targetIdentifier.getMobileNumber());
            // A null result means no task is indexed under that number.
            if (xids != null)
                taskIdSet.addAll(xids);
        }
        // now filter it based on DID
        Set<String> didSet = new HashSet<>();
        for (String XID : taskIdSet) {
            TaskDetails task = TaskRepository.getInstance().findByXID(XID);
            // An XID whose task is no longer found is skipped.
            if (task != null)
                didSet.addAll(task.getListOfDIDs());
        }
        for (String DID : givenTask.getListOfDIDs()) {
            if (didSet.contains(DID))
                return new ErrorInformation(1000, "Already task activated for some Target Identifier with DID: " + DID);
        }

        return null;

    }

}
