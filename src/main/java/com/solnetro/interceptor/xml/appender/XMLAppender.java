/*
 * Builds X1 XML messages as DOM documents and returns them as text through XMLUtils.getString.
 * append writes the root element, the request or response message element and the common header
 * fields taken from an X1CommandHeader. It then hands the message element to the abstract
 * appendBody, so a subclass adds its command-specific content before the document is turned into
 * text. appendDefaultError and appendError build response-only error documents with the same
 * header layout, and appendError adds its error details through the static appendErrorInformation.
 * The class has no fields, so every call works on a fresh Document.
 */
package com.solnetro.interceptor.xml.appender;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.error.ErrorResponse;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.util.XMLUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XMLAppender {

	/**
	 * commandName both picks the envelope and becomes the xsi:type of the message element. A name
	 * containing "Request" (case-sensitive) yields X1Request with x1RequestMessage, and any other
	 * name yields X1Response with x1ResponseMessage. For example, "ActivateTaskRequest" gives an
	 * X1Request root whose x1RequestMessage has xsi:type set to the namespaced
	 * "ActivateTaskRequest". A null commandName throws NullPointerException at the first contains
	 * check.
	 */
	public String append(X1CommandHeader x1CommandHeader, String commandName)
			throws ParserConfigurationException, TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		Document document = builder.newDocument();

		Element rootElement;
		if (commandName.contains("Request")) {

			rootElement = document.createElement(Utils.appendNamespace("X1Request"));
		} else {
			rootElement = document.createElement(Utils.appendNamespace("X1Response"));// X1Response
		}
		// These attributes declare the ns1 and xsi prefixes in the output text; xsi is needed by
		// the xsi:type attribute set on the message element below.
		rootElement.setAttribute("xmlns:ns1", "http://uri.etsi.org/03221/X1/2017/10");

		rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		document.appendChild(rootElement);

		Element x1ResponseMessage ;
		
		// The variable is named for responses but holds x1RequestMessage when the command is a
		// request; either way, it is the element that the header fields and appendBody write into.
		if (commandName.contains("Request")) {
			x1ResponseMessage = document.createElement(Utils.appendNamespace("x1RequestMessage"));
			x1ResponseMessage.setAttribute("xsi:type", Utils.appendNamespace(commandName));
			rootElement.appendChild(x1ResponseMessage);
		} else {
			x1ResponseMessage = document.createElement(Utils.appendNamespace("x1ResponseMessage"));
			x1ResponseMessage.setAttribute("xsi:type", Utils.appendNamespace(commandName));
			rootElement.appendChild(x1ResponseMessage);
		}

		// Header children go in a fixed order: admfIdentifier, neIdentifier, messageTimestamp,
		// version, x1TransactionId.
		Element admfIdentifier = document.createElement(Utils.appendNamespace("admfIdentifier"));
		admfIdentifier.appendChild(document.createTextNode(x1CommandHeader.getADMFIdentifier()));
		x1ResponseMessage.appendChild(admfIdentifier);

		Element neIdentifier = document.createElement(Utils.appendNamespace("neIdentifier"));
		neIdentifier.appendChild(document.createTextNode(x1CommandHeader.getNEIdentifier()));
		x1ResponseMessage.appendChild(neIdentifier);

		Element timeStamp = document.createElement(Utils.appendNamespace("messageTimestamp"));
		timeStamp.appendChild(document.createTextNode(x1CommandHeader.getTimeStamp()));
		x1ResponseMessage.appendChild(timeStamp);

		Element version = document.createElement(Utils.appendNamespace("version"));
		version.appendChild(document.createTextNode(x1CommandHeader.getVersion()));
		x1ResponseMessage.appendChild(version);

		Element x1TrxId = document.createElement(Utils.appendNamespace("x1TransactionId"));
		x1TrxId.appendChild(document.createTextNode(x1CommandHeader.getX1TransactionId()));
		x1ResponseMessage.appendChild(x1TrxId);

		// The subclass hook runs only after every header field is attached, so its elements follow
		// x1TransactionId inside the message element.
		appendBody(document, x1ResponseMessage, x1CommandHeader);

		return XMLUtils.getString(document);
	}

	/**
	 * Implementations add their elements under x1ResponseMessage, which may be the request or the
	 * response message element chosen in append. Nodes must be created with the given document,
	 * because a DOM node can only be inserted into the document that created it.
	 */
	protected abstract void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader);

	/**
	 * Builds a response error with no xsi:type on the message element and no x1TransactionId. The
	 * four fields admfIdentifier, neIdentifier, messageTimestamp and version are followed directly
	 * by a topLevelError element holding errorMessage as text.
	 */
	public String appendDefaultError(X1CommandHeader x1CommandHeader, String errorMessage)
			throws ParserConfigurationException, TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.newDocument();

		Element rootElement = document.createElement(Utils.appendNamespace("X1Response"));
		rootElement.setAttribute("xmlns:ns1", "http://uri.etsi.org/03221/X1/2017/10");
		rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		document.appendChild(rootElement);

		Element x1ResponseMessage = document.createElement(Utils.appendNamespace("x1ResponseMessage"));
		rootElement.appendChild(x1ResponseMessage);

		Element admfIdentifier = document.createElement(Utils.appendNamespace("admfIdentifier"));
		admfIdentifier.appendChild(document.createTextNode(x1CommandHeader.getADMFIdentifier()));
		x1ResponseMessage.appendChild(admfIdentifier);

		Element neIdentifier = document.createElement(Utils.appendNamespace("neIdentifier"));
		neIdentifier.appendChild(document.createTextNode(x1CommandHeader.getNEIdentifier()));
		x1ResponseMessage.appendChild(neIdentifier);

		Element timeStamp = document.createElement(Utils.appendNamespace("messageTimestamp"));
		timeStamp.appendChild(document.createTextNode(x1CommandHeader.getTimeStamp()));
		x1ResponseMessage.appendChild(timeStamp);

		Element version = document.createElement(Utils.appendNamespace("version"));
		version.appendChild(document.createTextNode(x1CommandHeader.getVersion()));
		x1ResponseMessage.appendChild(version);

		Element errorTagElement = document.createElement(Utils.appendNamespace("topLevelError"));
		errorTagElement.appendChild(document.createTextNode(errorMessage));
		x1ResponseMessage.appendChild(errorTagElement);

		return XMLUtils.getString(document);
	}
	
	/**
	 * Builds a response error whose header matches append's, including x1TransactionId, and then
	 * adds requestMessageType and an errorInformation block from errorResponse. The root is
	 * X1Response whatever commandName contains.
	 */
	public String appendError(X1CommandHeader x1CommandHeader, String commandName, ErrorResponse errorResponse)
			throws ParserConfigurationException, TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.newDocument();

		Element rootElement = document.createElement(Utils.appendNamespace("X1Response"));
		rootElement.setAttribute("xmlns:ns1", "http://uri.etsi.org/03221/X1/2017/10");
		rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		document.appendChild(rootElement);

		Element x1ResponseMessage = document.createElement(Utils.appendNamespace("x1ResponseMessage"));
		// commandName is written as the xsi:type value exactly as passed, without
		// Utils.appendNamespace, which differs from append.
		x1ResponseMessage.setAttribute("xsi:type", commandName);
		rootElement.appendChild(x1ResponseMessage);

		Element admfIdentifier = document.createElement(Utils.appendNamespace("admfIdentifier"));
		admfIdentifier.appendChild(document.createTextNode(x1CommandHeader.getADMFIdentifier()));
		x1ResponseMessage.appendChild(admfIdentifier);

		Element neIdentifier = document.createElement(Utils.appendNamespace("neIdentifier"));
		neIdentifier.appendChild(document.createTextNode(x1CommandHeader.getNEIdentifier()));
		x1ResponseMessage.appendChild(neIdentifier);

		Element timeStamp = document.createElement(Utils.appendNamespace("messageTimestamp"));
		timeStamp.appendChild(document.createTextNode(x1CommandHeader.getTimeStamp()));
		x1ResponseMessage.appendChild(timeStamp);

		Element version = document.createElement(Utils.appendNamespace("version"));
		version.appendChild(document.createTextNode(x1CommandHeader.getVersion()));
		x1ResponseMessage.appendChild(version);

		Element x1TrxId = document.createElement(Utils.appendNamespace("x1TransactionId"));
		x1TrxId.appendChild(document.createTextNode(x1CommandHeader.getX1TransactionId()));
		x1ResponseMessage.appendChild(x1TrxId);
		
		// requestMessageType is created with the bare name rather than through
		// Utils.appendNamespace, and its text comes from errorResponse.
		Element requestMessageTypeElement=document.createElement("requestMessageType");
		requestMessageTypeElement.appendChild(document.createTextNode(errorResponse.getRequestMessageType()));
		x1ResponseMessage.appendChild(requestMessageTypeElement);

		appendErrorInformation(document, x1ResponseMessage,errorResponse.getErrorInformation());

		return XMLUtils.getString(document);
	}
	
	/**
	 * Builds errorInformation with errorCode first and then errorDescription, and attaches it to
	 * parentElement only as the last step. If getErrorCode() returns null, the toString call
	 * throws and parentElement is left unchanged. The error code is written as the text of its
	 * toString().
	 */
	public static void appendErrorInformation(final Document document, final Element parentElement, final ErrorInformation errorInformation){
		final Element errorInfoElement = document.createElement(Utils.appendNamespace("errorInformation"));
		
		final Element errorCodeElement = document.createElement(Utils.appendNamespace("errorCode"));
		errorCodeElement.appendChild(document.createTextNode(errorInformation.getErrorCode().toString()));
		errorInfoElement.appendChild(errorCodeElement);
		
		final Element errorDescriptionElement = document.createElement(Utils.appendNamespace("errorDescription"));
		errorDescriptionElement.appendChild(document.createTextNode(errorInformation.getErrorDescription()));
		errorInfoElement.appendChild(errorDescriptionElement);
		
		// Add the Error Information element to the parent element
		parentElement.appendChild(errorInfoElement);
	}

}
