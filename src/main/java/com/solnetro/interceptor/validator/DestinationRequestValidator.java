package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.model.destination.DestinationRequest;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.util.Utils;

/**
 * Every validator here runs validate first for missing fields, then validateSpecific against
 * config and stored destinations.
 */
public class DestinationRequestValidator extends HeaderValidator {

    /**
     * check all the missing field in get destination mainly did
     *
     * @param destinationRequest input get destination request
     * @return null if all the fields are valid else a string containing the reason
     */
    public static String validate(DestinationRequest destinationRequest) {
        String headerValidationMessage = validateX1Header(destinationRequest);
        if (headerValidationMessage != null) return headerValidationMessage;
        // This request check comes after validateX1Header has already read the same object as the
        // header.
        if (!Utils.isOk(destinationRequest)) return "Task details missing";
        if (!Utils.isOk(destinationRequest.getDID())) return "DID missing";
        return null;
    }

    /**
     * Check the destination did are valid and exist on the NE or not
     *
     * @param destinationRequest input get destination request
     * @return null if all valid else {@link ErrorInformation} for the error data
     */
    public static ErrorInformation validateSpecific(DestinationRequest destinationRequest) {
        //header validation
        ErrorInformation errorInformation = specificValidationHeader(destinationRequest);
        if (errorInformation != null)
            return errorInformation;
        // Only version 4 UUIDs pass, so a well-formed UUID of another version is still rejected
        // with 1000.
        if (!validateUUIDFormat(destinationRequest.getDID()))
            return new ErrorInformation(1000, "DID is not a valid UUID formatted");
        // The lookup runs only after the format check, so a malformed DID reports 1000 rather than
        // 2040.
        if (DestinationRepository.getInstance().findByDID(destinationRequest.getDID()) == null)
            return new ErrorInformation(2040, "DID: " + destinationRequest.getDID() + " does not exist on NE");
        return null;
    }

}
