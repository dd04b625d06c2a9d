/*
 * Holds the X1 command names as plain strings. Most come as request and response pairs whose texts
 * differ only by a Request or Response suffix. Any code that compares an incoming command name
 * with these must match the exact spelling and case shown, because the constant names do not
 * always match their texts.
 */
package com.solnetro.interceptor.xml.constant;

public class CommandConstants {

	public static final String ACTIVATE_TASK_COMMAND_REQUEST = "ActivateTaskRequest";
	public static final String ACTIVATE_TASK_COMMAND_RESPONSE = "ActivateTaskResponse";

	public static final String MODIFY_TASK_COMMAND_REQUEST = "ModifyTaskRequest";
	public static final String MODIFY_TASK_COMMAND_RESPONSE = "ModifyTaskResponse";

	public static final String DEACTIVATE_TASK_COMMAND_REQUEST = "DeactivateTaskRequest";
	public static final String DEACTIVATE_TASK_COMMAND_RESPONSE = "DeactivateTaskResponse";

	/**
	 * The constant names say TASK in the singular, but the texts use the plural form
	 * DeactivateAllTasks.
	 */
	public static final String DEACTIVATE_ALL_TASK_COMMAND_REQUEST = "DeactivateAllTasksRequest";
	public static final String DEACTIVATE_ALL_TASK_COMMAND_RESPONSE = "DeactivateAllTasksResponse";

	public static final String CREATE_DESTINATION_COMMAND_REQUEST = "CreateDestinationRequest";
	public static final String CREATE_DESTINATION_COMMAND_RESPONSE = "CreateDestinationResponse";

	public static final String MODIFY_DESTINATION_COMMAND_REQUEST = "ModifyDestinationRequest";
	public static final String MODIFY_DESTINATION_COMMAND_RESPONSE = "ModifyDestinationResponse";

	public static final String REMOVE_DESTINATION_COMMAND_REQUEST = "RemoveDestinationRequest";
	public static final String REMOVE_DESTINATION_COMMAND_RESPONSE = "RemoveDestinationResponse";

	public static final String GET_ALL_DETAILS_COMMAND_REQUEST = "GetAllDetailsRequest";
	public static final String GET_ALL_DETAILS_COMMAND_RESPONSE = "GetAllDetailsResponse";

	public static final String GET_DESTINATION_DETAILS_COMMAND_REQUEST = "GetDestinationDetailsRequest";
	public static final String GET_DESTINATION_DETAILS_COMMAND_RESPONSE = "GetDestinationDetailsResponse";

	public static final String GET_TASK_DETAILS_COMMAND_REQUEST = "GetTaskDetailsRequest";
	public static final String GET_TASK_DETAILS_COMMAND_RESPONSE = "GetTaskDetailsResponse";

	/**
	 * The GetNEStatus response constant is defined further down, after the report commands, not
	 * next to this request.
	 */
	public static final String GET_NE_STATUS_COMMAND_REQUEST = "GetNEStatusRequest";

	public static final String REPORT_NE_ISSUE_COMMAND_REQUEST = "ReportNEIssueRequest";
	public static final String REPORT_NE_ISSUE_COMMAND_RESPONSE = "ReportNEIssueResponse";

	public static final String REPORT_TASK_ISSUE_COMMAND_REQUEST = "ReportTaskIssueRequest";
	public static final String REPORT_TASK_ISSUE_COMMAND_RESPONSE = "ReportTaskIssueResponse";

	/**
	 * Unlike the NE and task issue reports, the destination issue report has only a request name
	 * in this class.
	 */
	public static final String REPORT_DESTINATION_ISSUE_COMMAND_REQUEST = "ReportDestinationIssueRequest";

	public static final String GET_NE_STATUS_COMMAND_RESPONSE = "GetNEStatusResponse";

	public static final String LIST_ALL_DETAILS_COMMAND_REQUEST = "ListAllDetailsRequest";
	public static final String LIST_ALL_DETAILS_COMMAND_RESPONSE = "ListAllDetailsResponse";

	/**
	 * The constant names say DESTINATION in the singular, but the texts use the plural
	 * RemoveAllDestinations.
	 */
	public static final String REMOVE_ALL_DESTINATION_COMMAND_REQUEST = "RemoveAllDestinationsRequest";
	public static final String REMOVE_ALL_DESTINATION_COMMAND_RESPONSE = "RemoveAllDestinationsResponse";

	public static final String PING_COMMAND_REQUEST = "PingRequest";
	public static final String PING_COMMAND_RESPONSE = "PingResponse";

	/**
	 * The texts spell Keepalive with a lower-case a, although the constant names split it as
	 * KEEP_ALIVE, so comparisons must use the texts as written.
	 */
	public static final String KEEP_ALIVE_COMMAND_REQUEST = "KeepaliveRequest";
	public static final String KEEP_ALIVE_COMMAND_RESPONSE = "KeepaliveResponse";

}
