/*
 * Logs each JAX-RS request and its response at debug level. The request filter stores a random
 * UUID in the logging MDC under Utils.REQUEST_ID, so log lines written later on that thread can
 * carry it. The response filter logs the status and the entity's string form.
 */
package com.solnetro.interceptor.util;

import java.util.UUID;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

@Provider
public class RequestResponseLoggingHandler implements ContainerRequestFilter, ContainerResponseFilter {
    Logger logger = LoggerFactory.getLogger(RequestResponseLoggingHandler.class);

    @Override
    public void filter(ContainerRequestContext requestContext) {
        MDC.put(Utils.REQUEST_ID, UUID.randomUUID().toString());
        logger.debug("******start******");
        logger.debug("Request method: " + requestContext.getMethod() + ", path: " + requestContext.getUriInfo().getRequestUri());
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        logger.debug("Response code: " + responseContext.getStatus());
        // The entity is joined to the text through string concatenation, so a null entity prints
        // as null.
        logger.debug("Response body:\n" + responseContext.getEntity());
        logger.debug("******complete******");
    }

}
