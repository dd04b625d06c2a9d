/*
 * Lazily created singleton that renders a ping as XML for ClientHelper by passing the header
 * unchanged, with the command name, to the PingAppender singleton. Unlike the issue senders it
 * does no cast, so any X1CommandHeader is accepted.
 */
package com.solnetro.interceptor.client;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.xml.appender.sender.PingAppender;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class PingSender extends ClientHelper {
    private static PingSender instance = null;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PingSender getInstance() {
        if (instance == null) {
            instance = new PingSender();
        }
        return instance;
    }

    private PingSender() {
    }

    @Override
    public String getXMLString(X1CommandHeader x1CommandHeader, String commandName) throws ParserConfigurationException, TransformerException {
        return PingAppender.getInstance().append(x1CommandHeader, commandName);
    }
}
