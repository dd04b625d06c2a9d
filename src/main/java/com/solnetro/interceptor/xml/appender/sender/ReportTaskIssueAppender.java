/*
 * Builds the body of a task issue report under the response message element in a fixed order: the
 * task's xId, the report type, the error code and the details. getInstance hands out one shared
 * instance, created on first use. appendBody relies on the caller passing a
 * ReportTaskIssueRequest.
 */
package com.solnetro.interceptor.xml.appender.sender;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportTaskIssueRequest;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.interceptor.xml.constant.ReportIssueConstants;
import com.solnetro.interceptor.xml.constant.TaskDetailsConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportTaskIssueAppender extends XMLAppender {

	private static ReportTaskIssueAppender instance = null;
	
	public static synchronized ReportTaskIssueAppender getInstance() {
		if (instance == null) {
			instance = new ReportTaskIssueAppender();
		}
		return instance;
	}

	private ReportTaskIssueAppender() {

	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		// Any other header type makes this cast throw ClassCastException, so nothing is appended
		// in that case.
		ReportTaskIssueRequest reportTaskIssueRequest = (ReportTaskIssueRequest) x1CommandHeader;

		// The task's xId is always the first child appended.
		Element xidElement = document.createElement(Utils.appendNamespace(TaskDetailsConstants.XId_TAG_NAME));
		xidElement.appendChild(document.createTextNode(reportTaskIssueRequest.getXID()));
		x1ResponseMessage.appendChild(xidElement);

		Element typeOfIssueElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.TASK_ISSUE_TYPE_TAG));
		// The report type is written as the text from getTaskReportType().getDefinition().
		typeOfIssueElement.appendChild(document.createTextNode(reportTaskIssueRequest.getTaskReportType().getDefinition()));
		x1ResponseMessage.appendChild(typeOfIssueElement);

		Element errorCodeElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.TASK_ISSUE_ERROR_CODE_TAG));
		// The error code goes through String.valueOf, so a code of 3 becomes the text 3.
		errorCodeElement.appendChild(document.createTextNode(String.valueOf(reportTaskIssueRequest.getTaskIssueErrorCode())));
		x1ResponseMessage.appendChild(errorCodeElement);

		Element errorDescription = document.createElement(Utils.appendNamespace(ReportIssueConstants.TASK_ISSUE_ERROR_DESCRIPTION_TAG));
		// TASK_ISSUE_ERROR_DESCRIPTION_TAG and TASK_ISSUE_DETAILS_TAG hold the same text, so this
		// element is named taskIssueDetails whichever constant is used.
		errorDescription.appendChild(document.createTextNode(reportTaskIssueRequest.getTaskIssueDetails()));
		x1ResponseMessage.appendChild(errorDescription);
	}
}
