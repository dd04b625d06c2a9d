package com.solnetro.interceptor.service;

import com.solnetro.interceptor.controller.MyResponse;
import com.solnetro.interceptor.xml.appender.response.GetAllDetailsAppender;

import javax.ws.rs.core.Response;

import org.w3c.dom.Element;

/**
 * Answers with the NE status and the details of every task and destination held here.
 */
public class GetAllDetailsService {

    private static GetAllDetailsService instance = null;

    public static synchronized GetAllDetailsService getInstance() {
        if (instance == null) {
            instance = new GetAllDetailsService();
        }
        return instance;
    }

    private GetAllDetailsService() {
    }

    public Response process(Element x1RequestMessage, MyResponse myResponse) {
        return ListAllDetailsService.getInstance().process(x1RequestMessage, myResponse, GetAllDetailsAppender.getInstance(), "GetAllDetailsResponse");
    }
}
