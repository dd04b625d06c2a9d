/*
 * Writes a destination issue report into the response message element as four children, in this
 * order: the destination dId, the issue type, the numeric error code and the free-text details.
 * getInstance hands out one shared instance, created on first use. appendBody expects the header
 * it receives to be a ReportDestinationIssueRequest.
 */
package com.solnetro.interceptor.xml.appender.sender;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportDestinationIssueRequest;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.interceptor.xml.constant.DestinationDetailsConstants;
import com.solnetro.interceptor.xml.constant.ReportIssueConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportDestinationIssueAppender extends XMLAppender {

	private static ReportDestinationIssueAppender instance = null;

	public static synchronized ReportDestinationIssueAppender getInstance() {
		if (instance == null) {
			instance = new ReportDestinationIssueAppender();
		}
		return instance;
	}

	private ReportDestinationIssueAppender() {

	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		// Any other header subtype makes this cast throw ClassCastException before anything is
		// appended. Callers must therefore choose this appender only for destination issue
		// reports.
		ReportDestinationIssueRequest reportDestinationIssueRequest = (ReportDestinationIssueRequest) x1CommandHeader;

		// Each tag name goes through Utils.appendNamespace before the element is created, as in
		// the sibling report appenders.
		Element didElement = document.createElement(Utils.appendNamespace(DestinationDetailsConstants.DID_TAG_NAME));
		didElement.appendChild(document.createTextNode(reportDestinationIssueRequest.getDID()));
		x1ResponseMessage.appendChild(didElement);

		Element typeOfIssueElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.DESTINATION_ISSUE_TYPE_TAG));
		// The issue type is written as the text its getDefinition() returns.
		typeOfIssueElement.appendChild(document.createTextNode(reportDestinationIssueRequest.getDestinationReportType().getDefinition()));
		x1ResponseMessage.appendChild(typeOfIssueElement);

		Element destinationErrorCode = document.createElement(Utils.appendNamespace(ReportIssueConstants.DESTINATION_ERROR_CODE_TAG));
		// String.valueOf turns the error code into text, so a code of 12 is written as the text
		// 12.
		destinationErrorCode.appendChild(document.createTextNode(String.valueOf(reportDestinationIssueRequest.getDestinationIssueErrorCode())));
		x1ResponseMessage.appendChild(destinationErrorCode);

		// This constant has the same text as DESTINATION_ISSUE_DETAILS_TAG, so either name
		// produces a destinationIssueDetails element.
		Element destinationErrorDescription = document.createElement(Utils.appendNamespace(ReportIssueConstants.DESTINATION_ERROR_DESCRIPTION_TAG));
		destinationErrorDescription.appendChild(document.createTextNode(reportDestinationIssueRequest.getDestinationIssueDetails()));
		x1ResponseMessage.appendChild(destinationErrorDescription);
	}
}
