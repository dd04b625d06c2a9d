/*
 * Builds an X1 XML body through a subclass and POSTs it over HTTP, returning the reply body as a
 * string. callADMF and callSwitch differ only in their log line: both ask getXMLString for the
 * body and hand it to the static post, which other code can also call with ready XML. post reads
 * its timeout from LIConfig on each call.
 */
package com.solnetro.interceptor.client;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the senders: each turns its request into X1 XML, which is POSTed to an ADMF or, from the
 * media side, to the switch side.
 */
public abstract class ClientHelper {

    private static final Logger logger = LoggerFactory.getLogger(ClientHelper.class);

    /**
     * Each sender renders the header and command name into the XML that post sends.
     */
    public abstract String getXMLString(X1CommandHeader x1CommandHeader, String commandName) throws ParserConfigurationException, TransformerException;

    public String callADMF(X1CommandHeader x1CommandHeader, String commandName, String endPoint) throws Exception {
        logger.debug("Sending {} to ADMF at {}", commandName, endPoint);
        return post(getXMLString(x1CommandHeader, commandName), endPoint);
    }

    public String callSwitch(X1CommandHeader x1CommandHeader, String commandName, String endPoint) throws Exception {
        logger.debug("Sending {} to switch at {}", commandName, endPoint);
        return post(getXMLString(x1CommandHeader, commandName), endPoint);
    }

    /**
     * POSTs the XML and returns the reply body. An https end point is reached over TLS; both
     * timeouts are time.p2.in.minute.x1 minutes. A reply of 400 or more throws.
     */
    public static String post(String xml, String endPoint) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endPoint).openConnection();
        // The setting is in minutes and becomes milliseconds, e.g. 2 gives 120000; the same value
        // bounds the connect and the read separately.
        int timeout = LIConfig.getInstance().getTIME_P2_X1() * 60 * 1000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/xml");
        connection.setDoOutput(true);
        // The body has to be fully written and the stream closed before getResponseCode, which
        // waits for the reply to this request.
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        int responseCode = connection.getResponseCode();
        // The reply is read as a whole before the method returns, so the caller only ever gets a
        // complete body.
        String responseBody = Utils.readResponseBody(connection.getInputStream());
        logger.debug("Response code {} from {}:\n{}", responseCode, endPoint, responseBody);
        return responseBody;
    }
}
