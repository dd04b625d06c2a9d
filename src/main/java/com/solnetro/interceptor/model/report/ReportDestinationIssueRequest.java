/*
 * Describes a problem with one destination, named by its DID, with a TaskReportType, a numeric
 * error code and a details text, on top of the inherited X1CommandHeader fields. Values are filled
 * in through setters after construction.
 */
package com.solnetro.interceptor.model.report;

import com.solnetro.interceptor.enums.TaskReportType;
import com.solnetro.interceptor.model.X1CommandHeader;

public class ReportDestinationIssueRequest extends X1CommandHeader {

    /**
     * DID of the destination
     */
    private String DID;

    /**
     * Status of the destination
     */
    private TaskReportType destinationReportType;

    /**
     * Error code sent to ADMF
     */
    private int destinationIssueErrorCode;

    /**
     * Error details sent to ADMF
     */
    private String destinationIssueDetails;

    /**
     * Only DID and the report type get defaults, an empty string and TaskReportType.unknown; the
     * error code starts at the int default 0, and the details string stays null until
     * setDestinationIssueDetails runs.
     */
    public ReportDestinationIssueRequest(){
        this.DID = "";
        this.destinationReportType = TaskReportType.unknown;
    }

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public TaskReportType getDestinationReportType() {
        return destinationReportType;
    }

    public void setDestinationReportType(TaskReportType destinationReportType) {
        this.destinationReportType = destinationReportType;
    }

    public int getDestinationIssueErrorCode() {
        return destinationIssueErrorCode;
    }

    public void setDestinationIssueErrorCode(int destinationIssueErrorCode) {
        this.destinationIssueErrorCode = destinationIssueErrorCode;
    }

    public String getDestinationIssueDetails() {
        return destinationIssueDetails;
    }

    public void setDestinationIssueDetails(String destinationIssueDetails) {
        this.destinationIssueDetails = destinationIssueDetails;
    }
}
