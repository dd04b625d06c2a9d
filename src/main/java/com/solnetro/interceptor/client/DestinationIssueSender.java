/*
 * Lazily created singleton that turns a destination-issue report into an XML string for
 * ClientHelper. getXMLString casts the header to ReportDestinationIssueRequest and delegates to
 * the ReportDestinationIssueAppender singleton, so any other X1CommandHeader subtype makes it
 * throw ClassCastException.
 */
package com.solnetro.interceptor.client;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportDestinationIssueRequest;
import com.solnetro.interceptor.xml.appender.sender.ReportDestinationIssueAppender;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class DestinationIssueSender extends ClientHelper{
    private static DestinationIssueSender instance = null;

    /**
     * Synchronized so that two threads calling this first at the same time still share one
     * instance.
     */
    public static synchronized DestinationIssueSender getInstance() {
        if (instance == null) {
            instance = new DestinationIssueSender();
        }
        return instance;
    }

    private DestinationIssueSender() {
    }

    @Override
    public String getXMLString(X1CommandHeader x1CommandHeader, String commandName) throws ParserConfigurationException, TransformerException {
        ReportDestinationIssueRequest reportIssue = (ReportDestinationIssueRequest) x1CommandHeader;
        return ReportDestinationIssueAppender.getInstance().append(reportIssue, commandName);
    }
}
