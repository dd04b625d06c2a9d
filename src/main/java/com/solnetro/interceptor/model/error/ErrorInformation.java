/*
 * Immutable value passed inside an ErrorResponse; the code arrives as an int, so getErrorCode
 * never returns null.
 */
package com.solnetro.interceptor.model.error;

/**
 * An X1 error code with its description.
 */
public class ErrorInformation {

    private final Integer errorCode;

    private final String errorDescription;

    public ErrorInformation(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
