/*
 * Lazily created singleton that renders a task-issue report as XML for ClientHelper. It casts the
 * header to ReportTaskIssueRequest and delegates to the ReportTaskIssueAppender singleton; a
 * header of any other subtype throws ClassCastException.
 */
package com.solnetro.interceptor.client;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportTaskIssueRequest;
import com.solnetro.interceptor.xml.appender.sender.ReportTaskIssueAppender;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class TaskIssueSender extends ClientHelper {
    private static TaskIssueSender instance = null;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized TaskIssueSender getInstance() {
        if (instance == null) {
            instance = new TaskIssueSender();
        }
        return instance;
    }

    private TaskIssueSender() {
    }

    @Override
    public String getXMLString(X1CommandHeader x1CommandHeader, String commandName) throws ParserConfigurationException, TransformerException {
        ReportTaskIssueRequest reportIssue = (ReportTaskIssueRequest) x1CommandHeader;
        return ReportTaskIssueAppender.getInstance().append(reportIssue, commandName);
    }
}
