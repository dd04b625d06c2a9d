/*
 * Names the destination ID that an X1 request refers to, on top of the inherited header fields.
 * toString prints only that ID.
 */
package com.solnetro.interceptor.model.destination;

import com.solnetro.interceptor.model.X1CommandHeader;

public class DestinationRequest  extends  X1CommandHeader {
    /**
     * Starts as null, unlike the inherited header fields.
     */
    private String DID;

    @Override
    public String toString() {
        return "DID:"+DID;
    }

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }
}
