/*
 * Reports an issue with the NE itself: a TypeOfNeIssue value, a description text and an int issue
 * code, alongside the inherited X1CommandHeader fields. The constructor sets the type to
 * TypeOfNeIssue.unknown and the description to an empty string, leaving issueCode at 0.
 */
package com.solnetro.interceptor.model.report;

import com.solnetro.interceptor.enums.TypeOfNeIssue;
import com.solnetro.interceptor.model.X1CommandHeader;

public class ReportNEIssueRequest extends X1CommandHeader {

    /**
     * Status of the NE
     */
    private TypeOfNeIssue typeOfNeIssue;

    /**
     * Error details sent to ADMF
     */
    private String description;

    /**
     * Error code sent to ADMF
     */
    private int issueCode;

    public ReportNEIssueRequest() {
        this.typeOfNeIssue = TypeOfNeIssue.unknown;
        this.description = "";
    }

    /**
     * getStatus and setStatus use the same typeOfNeIssue field as getTypeOfNeIssue and
     * setTypeOfNeIssue, so either pair can be used and both see the same value.
     */
    public TypeOfNeIssue getStatus() {
        return typeOfNeIssue;
    }

    public void setStatus(TypeOfNeIssue status) {
        typeOfNeIssue = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TypeOfNeIssue getTypeOfNeIssue() {
        return typeOfNeIssue;
    }

    public void setTypeOfNeIssue(TypeOfNeIssue typeOfNeIssue) {
        this.typeOfNeIssue = typeOfNeIssue;
    }

    public int getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(int issueCode) {
        this.issueCode = issueCode;
    }
}
