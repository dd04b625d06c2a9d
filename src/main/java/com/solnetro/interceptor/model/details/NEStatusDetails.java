/*
 * Carries an NE status value and a list of ErrorInformation entries alongside the inherited
 * X1CommandHeader fields. The constructor starts from NEStatus.unknown and an empty ArrayList, so
 * a fresh object returns non-null values from both getters until a setter stores null.
 */
package com.solnetro.interceptor.model.details;

import com.solnetro.interceptor.enums.NEStatus;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;

import java.util.ArrayList;
import java.util.List;

public class NEStatusDetails extends X1CommandHeader {

    /**
     * Status of the NE
     */
    private NEStatus status;

    /**
     * Detailed status information
     */
    private List<ErrorInformation> NEStatusDetails;

    public NEStatusDetails(){
        this.status = NEStatus.unknown;
        this.NEStatusDetails = new ArrayList<>();
    }

    public NEStatus getStatus() {
        return status;
    }

    public void setStatus(NEStatus status) {
        this.status = status;
    }

    public List<ErrorInformation> getNEStatusDetails() {
        return NEStatusDetails;
    }

    /**
     * Stores the passed list reference itself, so the getter returns that same list and changes
     * made through it show up here.
     */
    public void setNEStatusDetails(List<ErrorInformation> NEStatusDetails) {
        this.NEStatusDetails = NEStatusDetails;
    }
}
