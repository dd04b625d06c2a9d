/*
 * Reports an issue with one task, named by its XID, with a TaskReportType, a numeric error code
 * and a details text, on top of the inherited X1CommandHeader fields. It has the same shape as
 * ReportDestinationIssueRequest but is keyed by task instead of destination.
 */
package com.solnetro.interceptor.model.report;

import com.solnetro.interceptor.enums.TaskReportType;
import com.solnetro.interceptor.model.X1CommandHeader;

public class ReportTaskIssueRequest extends X1CommandHeader {

    /**
     * Task ID of the request
     */
    private String XID;

    /**
     * Status of the task
     */
    private TaskReportType taskReportType;

    /**
     * Error code sent to ADMF
     */
    private int taskIssueErrorCode;

    /**
     * Error details sent to ADMF
     */
    private String taskIssueDetails;

    /**
     * XID starts empty and the report type at TaskReportType.unknown; taskIssueErrorCode stays 0
     * and taskIssueDetails stays null until their setters run.
     */
    public ReportTaskIssueRequest(){
        this.XID = "";
        this.taskReportType = TaskReportType.unknown;
    }

    public String getXID() {
        return XID;
    }

    public void setXID(String XID) {
        this.XID = XID;
    }

    public TaskReportType getTaskReportType() {
        return taskReportType;
    }

    public void setTaskReportType(TaskReportType taskReportType) {
        this.taskReportType = taskReportType;
    }

    public int getTaskIssueErrorCode() {
        return taskIssueErrorCode;
    }

    public void setTaskIssueErrorCode(int taskIssueErrorCode) {
        this.taskIssueErrorCode = taskIssueErrorCode;
    }

    public String getTaskIssueDetails() {
        return taskIssueDetails;
    }

    public void setTaskIssueDetails(String taskIssueDetails) {
        this.taskIssueDetails = taskIssueDetails;
    }
}
