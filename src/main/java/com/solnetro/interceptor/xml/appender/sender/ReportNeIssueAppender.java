/*
 * Writes an NE issue report into the response message element as three children, in this order:
 * the issue type, the description and the numeric issue code. Like the other report appenders, it
 * is a singleton created on first use. Unlike them, it writes no identifier element before the
 * type.
 */
package com.solnetro.interceptor.xml.appender.sender;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportNEIssueRequest;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.interceptor.xml.constant.ReportIssueConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportNeIssueAppender extends XMLAppender {

	private static ReportNeIssueAppender instance = null;

	public static synchronized ReportNeIssueAppender getInstance() {
		if (instance == null) {
			instance = new ReportNeIssueAppender();
		}
		return instance;
	}

	private ReportNeIssueAppender() {

	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		// A header of any other subtype makes this cast throw ClassCastException before any
		// element is added.
		ReportNEIssueRequest reportNeIssueRequest = (ReportNEIssueRequest) x1CommandHeader;

		Element typeOfIssueElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.NE_ISSUE_TYPE_TAG));
		// The type text comes from getStatus().getDefinition(). The description comes before the
		// code here, whereas the task and destination reports put the code before the details.
		typeOfIssueElement.appendChild(document.createTextNode(reportNeIssueRequest.getStatus().getDefinition()));
		x1ResponseMessage.appendChild(typeOfIssueElement);

		Element detailsOfIssueElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.NE_ISSUE_DETAILS_TAG));
		detailsOfIssueElement.appendChild(document.createTextNode(reportNeIssueRequest.getDescription()));
		x1ResponseMessage.appendChild(detailsOfIssueElement);

		Element codeOfIssueElement = document.createElement(Utils.appendNamespace(ReportIssueConstants.NE_ISSUE_CODE_TAG));
		// String.valueOf converts the issue code, so a code of 7 is written as the text 7.
		codeOfIssueElement.appendChild(document.createTextNode(String.valueOf(reportNeIssueRequest.getIssueCode())));
		x1ResponseMessage.appendChild(codeOfIssueElement);

	}
}
