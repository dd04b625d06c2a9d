/*
 * Immutable value: both fields are set once in the constructor and only read afterwards.
 */
package com.solnetro.interceptor.model;

/**
 * An ADMF allowed to command this NE: its identifier and the X1 end point its reports go to.
 */
public class ADMF {

    private final String name;

    private final String endPoint;

    public ADMF(String name, String endPoint) {
        this.name = name;
        this.endPoint = endPoint;
    }

    public String getName() {
        return name;
    }

    public String getEndPoint() {
        return endPoint;
    }
}
