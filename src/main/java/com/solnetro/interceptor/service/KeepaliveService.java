package com.solnetro.interceptor.service;

import com.solnetro.interceptor.controller.MyResponse;

import javax.ws.rs.core.Response;

import org.w3c.dom.Element;

/**
 * Answers an X1 keepalive as a ping is answered. The time of the last command is already stamped
 * by the controller.
 */
public class KeepaliveService {

    private static KeepaliveService instance = null;

    public static synchronized KeepaliveService getInstance() {
        if (instance == null) {
            instance = new KeepaliveService();
        }
        return instance;
    }

    private KeepaliveService() {
    }

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        return PingService.getInstance().process(x1RequestMessage, myResponse, "KeepaliveResponse");
    }
}
