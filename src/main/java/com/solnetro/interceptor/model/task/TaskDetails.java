/*
 * Describes one task on the NE: its XID, target identifiers, delivery type, destination IDs,
 * provisioning status and error list, on top of the inherited X1CommandHeader fields. The
 * constructor gives every field a non-null default, so the accessors and helpers work on a fresh
 * object. Besides the accessors it formats the DID list for display and offers isSameTargetList
 * and isSameDIDList, which compare a given list against the stored one by size and membership.
 */
package com.solnetro.interceptor.model.task;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.enums.ProvisioningStatus;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;

import java.util.ArrayList;
import java.util.List;

public class TaskDetails extends X1CommandHeader {

    /**
     * TaskID field part of Message Header corresponding to a task provisioned by the ADMF on the NE.
     */
    private String XID;

    /**
     * List of Mobile Number for targets
     */
    private List<TargetIdentifier> targetIdentifiers;

    /**
     * DeliveryType used for task
     */
    private DeliveryType deliveryType;

    /**
     * List of destination IDs
     */
    private List<String> listOfDIDs;

    /**
     * Current provisioning status of task in NE
     */
    private ProvisioningStatus status;

    /**
     * Error information in case task provisioning fails
     */
    private List<ErrorInformation> errors;

    public TaskDetails() {
        XID = "";
        targetIdentifiers = new ArrayList<>();
        deliveryType = DeliveryType.Unknown;
        listOfDIDs = new ArrayList<>();
        // A new task reports ProvisioningStatus.complete until setStatus changes it.
        status = ProvisioningStatus.complete;
        errors = new ArrayList<>();
    }

    @Override
    public String toString() {
        // Calls deliveryType.getDefinition(), so it throws NullPointerException if setDeliveryType
        // stored null; status and errors are left out of the text.
        return "ADMFIdentifier: " + getADMFIdentifier() + ",\nNEIdentifier: " + getNEIdentifier() + ",\nversion: " + getVersion()
                + ",\nX1TransactionId: " + getX1TransactionId() + "\nXID: " + XID + ",\ntargetIdentifier: " + targetIdentifiers.toString()
                + ",\ndeliveryType: " + deliveryType.getDefinition() + ",\nlistOfDIDs: " + listOfDIDs.toString();
    }

    public String getXID() {
        return XID;
    }

    public void setXID(String XID) {
        this.XID = XID;
    }

    public List<TargetIdentifier> getTargetIdentifiers() {
        return targetIdentifiers;
    }

    public void setTargetIdentifiers(List<TargetIdentifier> targetIdentifiers) {
        this.targetIdentifiers = targetIdentifiers;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public List<String> getListOfDIDs() {
        return listOfDIDs;
    }

    /**
     * Builds a bracketed, comma-separated view of the DIDs; a null or empty list gives an empty
     * string rather than empty brackets.
     */
    public String getListOfDIDString() {
        StringBuilder didString = new StringBuilder();
        if (listOfDIDs != null && !listOfDIDs.isEmpty()) {
            didString.append("[ ");
            for (String DID : listOfDIDs)
                didString.append(DID).append(", ");
            // Cuts the trailing ", " left by the loop: for DIDs a and b the builder holds "[ a, b,
            // ", becomes "[ a, b", and then gets " ]" appended.
            didString.setLength(didString.length() - 2);
            didString.append(" ]");
        }
        return didString.toString();
    }

    public void setListOfDIDs(List<String> listOfDIDs) {
        this.listOfDIDs = listOfDIDs;
    }

    public ProvisioningStatus getStatus() {
        return status;
    }

    public void setStatus(ProvisioningStatus status) {
        this.status = status;
    }

    public List<ErrorInformation> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorInformation> errors) {
        this.errors = errors;
    }

    /**
     * Checks the size first, then checks that each given target's mobile number appears somewhere
     * in the stored list. Order is ignored and duplicates are not counted, so a given [x, x]
     * matches a stored [x, y]. A stored target with a null mobile number throws
     * NullPointerException when it is compared.
     */
    public boolean isSameTargetList(List<TargetIdentifier> givenTargetList) {

        if (givenTargetList.size() != targetIdentifiers.size())
            return false;

        boolean isContains = true;
        for (TargetIdentifier target : givenTargetList) {
            if (targetIdentifiers.stream().noneMatch(tar -> tar.getMobileNumber().equals(target.getMobileNumber()))) {
                isContains = false;
                break;
            }
        }

        return isContains;
    }

    /**
     * Runs the same size-then-membership test for DIDs using List.contains, so String equality
     * decides a match; a given [a, a] against a stored [a, b] also returns true.
     */
    public boolean isSameDIDList(List<String> givenDIDList) {

        if (givenDIDList.size() != listOfDIDs.size())
            return false;

        boolean isContains = true;
        for (String DID : givenDIDList) {
            if (!listOfDIDs.contains(DID)) {
                isContains = false;
                break;
            }
        }

        return isContains;
    }
}
