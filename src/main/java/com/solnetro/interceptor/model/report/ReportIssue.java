/*
 * Holds a generic issue record with an id, a report type string, an int issue code and a details
 * text beyond the inherited X1CommandHeader fields.
 */
package com.solnetro.interceptor.model.report;

import com.solnetro.interceptor.model.X1CommandHeader;

public class ReportIssue extends X1CommandHeader {

    private String id;

    private String reportType;

    private int issueCode;

    private String details;

    /**
     * All three strings start empty rather than null, and issueCode defaults to 0.
     */
    public ReportIssue(){
        this.id = "";
        this.reportType = "";
        this.details = "";
    }

    /**
     * Leaves issueCode and the header fields out of the text.
     */
    @Override
    public String toString() {
        return "id: " + id + ", reportType: " + reportType + ", details: " + details;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public int getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(int issueCode) {
        this.issueCode = issueCode;
    }

    /**
     * The description accessors read and write the details field; there is no separate description
     * field.
     */
    public String getDescription() {
        return details;
    }

    public void setDescription(String description) {
        this.details = description;
    }
}
