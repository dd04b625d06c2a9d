/*
 * Carries one int from a service back to its caller; it stays 0 unless the service sets it.
 */
package com.solnetro.interceptor.controller;

/**
 * Filled by a service: status 1 means the command succeeded and may be forwarded to the media side.
 */
public class MyResponse {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
