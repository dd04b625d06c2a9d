/*
 * Tag names for three kinds of issue report, with one group each for destination, task and NE
 * issues; the report appenders use them to name the body elements.
 */
package com.solnetro.interceptor.xml.constant;

public class ReportIssueConstants {

	public  static final String DESTINATION_ISSUE_TYPE_TAG = "destinationReportType";
	public static final String DESTINATION_ERROR_CODE_TAG = "destinationIssueErrorCode";
	public static final String DESTINATION_ERROR_DESCRIPTION_TAG = "destinationIssueDetails";
	/**
	 * In the destination and task groups, each details constant shares its text with the matching
	 * error description constant.
	 */
	public static final String DESTINATION_ISSUE_DETAILS_TAG = "destinationIssueDetails";
	
	public static final String TASK_ISSUE_TYPE_TAG = "taskReportType";
	public static final String TASK_ISSUE_ERROR_CODE_TAG = "taskIssueErrorCode";
	public static final String TASK_ISSUE_ERROR_DESCRIPTION_TAG = "taskIssueDetails";
	public static final String TASK_ISSUE_DETAILS_TAG = "taskIssueDetails";
	
	public static final String NE_ISSUE_TYPE_TAG = "typeOfNeIssueMessage";
	/**
	 * The NE details element is named plain description, without any issue prefix.
	 */
	public static final String NE_ISSUE_DETAILS_TAG = "description";
	public static final String NE_ISSUE_CODE_TAG = "issueCode";
}
