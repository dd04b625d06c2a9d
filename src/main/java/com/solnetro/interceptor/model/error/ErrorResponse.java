/*
 * Pairs a request message type string with one ErrorInformation, both set by the constructor and
 * replaceable later through setters.
 */
package com.solnetro.interceptor.model.error;

public class ErrorResponse {

    private String requestMessageType;

    private ErrorInformation errorInformation;

    public String getRequestMessageType() {
        return requestMessageType;
    }

    public void setRequestMessageType(String requestMessageType) {
        this.requestMessageType = requestMessageType;
    }

    public ErrorInformation getErrorInformation() {
        return errorInformation;
    }

    public void setErrorInformation(ErrorInformation errorInformation) {
        this.errorInformation = errorInformation;
    }

    /**
     * This is the only constructor, so code creating this type must pass both values up front;
     * neither is checked for null.
     */
    public ErrorResponse(String requestMessageType, ErrorInformation errorInformation) {
        this.requestMessageType = requestMessageType;
        this.errorInformation = errorInformation;
    }
}
