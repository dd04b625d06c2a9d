/*
 * Checks destination create and modify requests in two stages. validate returns a plain message
 * for the first missing or malformed field. validateSpecific returns an ErrorInformation code for
 * header mismatches, an Unknown delivery type, and DID conflicts against DestinationRepository.
 * validateSpecific reads fields without null checks, so it relies on validate having passed first.
 * Create requests also get the host-and-port duplicate check.
 */
package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.util.Utils;

public class DestinationValidator extends HeaderValidator {

    /**
     * All the missing field validation
     *
     * @param destinationDetails input destination details
     * @return String null if valid
     */
    public static String validate(DestinationDetails destinationDetails) {
        // The header is checked first, so a request with both a bad header and a missing DID
        // reports only the header problem.
        String headerValidationMessage = validateX1Header(destinationDetails);
        if (headerValidationMessage != null) return headerValidationMessage;
        if (!Utils.isOk(destinationDetails)) return "Destination details missing";
        if (!Utils.isOk(destinationDetails.getDID())) return "DID is missing";
        // A bad UUID is already caught here as a message; validateSpecific repeats the check with
        // code 1000.
        if (!validateUUIDFormat(destinationDetails.getDID())) return "Invalid DID format";
        if (!Utils.isOk(destinationDetails.getDeliveryType())) return "Delivery type missing";
        // Absence of the address, its host or its port gives one shared message.
        if (!Utils.isOk(destinationDetails.getDeliveryAddress())
            || !Utils.isOk(destinationDetails.getDeliveryAddress().getHostIp())
            || !Utils.isOk(destinationDetails.getDeliveryAddress().getPort()))
            return "Invalid Destination address";
        // Null means every check passed.
        return null;
    }

    /**
     * Specific validation for the fields
     *
     * @param destination destination from input
     * @param commandName name of the received command
     * @return null if valid else {@link ErrorInformation} for the error data
     */
    public static ErrorInformation validateSpecific(DestinationDetails destination, String commandName) {
        //header validation
        ErrorInformation errorInformation = specificValidationHeader(destination);
        if (errorInformation != null) return errorInformation;
        if (!validateUUIDFormat(destination.getDID()))
            return new ErrorInformation(1000, "DID is not a valid UUID formatted");
        // validate only checks that a delivery type is present, so Unknown gets past it and is
        // rejected here with 6020.
        if (destination.getDeliveryType() == DeliveryType.Unknown)
            return new ErrorInformation(6020, "Unsupported DeliveryAddress type");

        // Command names are compared exactly. Any other name skips both repository checks and
        // returns null.
        if (commandName.equals("CreateDestinationRequest")) {
            // For a create, a stored destination with the same DID gives 2030.
            if (DestinationRepository.getInstance().findByDID(destination.getDID()) != null)
                return new ErrorInformation(2030, "DID: " + destination.getDID() + " already exist on NE");

            //already used destination check
            errorInformation = duplicateDestinationAddressChecking(destination);
            if (errorInformation != null) return errorInformation;
        } else if (commandName.equals("ModifyDestinationRequest")) {
            // For a modify, the DID must already be stored, otherwise 2040.
            if (DestinationRepository.getInstance().findByDID(destination.getDID()) == null)
                return new ErrorInformation(2040, "DID: " + destination.getDID() + " does not exist on NE");
        }
        return null;
    }

    /**
     * Check if any destination exist with same ip and port
     *
     * @param destination input destination
     * @return null if valid
     */
    public static ErrorInformation duplicateDestinationAddressChecking(DestinationDetails destination) {
        // Every stored destination is scanned. A match needs both an equal host and an equal port,
        // so a new DID on an address already in use still gets 6000.
        if (DestinationRepository.getInstance().findAll().
                stream().anyMatch(dest ->
                        destination.getDeliveryAddress().getHostIp().equals(dest.getDeliveryAddress().getHostIp())
                                && destination.getDeliveryAddress().getPort() == dest.getDeliveryAddress().getPort()))

            return new ErrorInformation(6000, "Destination address " + destination.getDeliveryAddress().getHostIp()
                    + ":" + destination.getDeliveryAddress().getPort() + " already in used");
        return null;
    }


}
