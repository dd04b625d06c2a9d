/*
 * Holds the common X1 command header fields, which the destination request and destination detail
 * types inherit. Every field starts as an empty string rather than null.
 */
package com.solnetro.interceptor.model;

public class X1CommandHeader {

    public String getADMFIdentifier() {
        return ADMFIdentifier;
    }

    public void setADMFIdentifier(String ADMFIdentifier) {
        this.ADMFIdentifier = ADMFIdentifier;
    }

    public String getNEIdentifier() {
        return NEIdentifier;
    }

    public void setNEIdentifier(String NEIdentifier) {
        this.NEIdentifier = NEIdentifier;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getX1TransactionId() {
        return X1TransactionId;
    }

    public void setX1TransactionId(String x1TransactionId) {
        X1TransactionId = x1TransactionId;
    }

    /**
     * The empty-string defaults make toString and string comparisons work on a header that was
     * never filled in.
     */
    private String ADMFIdentifier ="";
    private String NEIdentifier="";
    private String version="";
    private String timeStamp="";
    private String X1TransactionId="";

    @Override
    public String toString() {
        return "ADMFIdentifier:"+ADMFIdentifier+",NEIdentifier:"+NEIdentifier+",version:"+version+",X1TransactionId:"+X1TransactionId;
    }
}
