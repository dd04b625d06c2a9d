/*
 * Lazily created singleton that renders a network-element issue report as XML for ClientHelper. It
 * casts the header to ReportNEIssueRequest and passes it with the command name to the
 * ReportNeIssueAppender singleton; a header of another subtype throws ClassCastException.
 */
package com.solnetro.interceptor.client;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportNEIssueRequest;
import com.solnetro.interceptor.xml.appender.sender.ReportNeIssueAppender;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class NEIssueSender extends ClientHelper {

    private static NEIssueSender instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized NEIssueSender getInstance() {
        if (instance == null) {
            instance = new NEIssueSender();
        }
        return instance;
    }

    private NEIssueSender() {
    }

    @Override
    public String getXMLString(X1CommandHeader x1CommandHeader, String commandName) throws ParserConfigurationException, TransformerException {
        ReportNEIssueRequest reportIssue = (ReportNEIssueRequest) x1CommandHeader;
        return ReportNeIssueAppender.getInstance().append(reportIssue, commandName);
    }
}
