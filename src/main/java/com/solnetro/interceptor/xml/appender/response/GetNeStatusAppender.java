/*
 * Writes a network element's status as a neStatus element holding the status definition text,
 * followed by a listOfFaults element with one entry per error, both placed under a neStatusDetails
 * element. The single-status response creates that wrapper itself, while the full-details response
 * calls the static helper with its own wrapper.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.details.NEStatusDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetNeStatusAppender extends XMLAppender {
	private static GetNeStatusAppender instance = null;
	
	public static synchronized GetNeStatusAppender getInstance(){
		if(instance == null){
			instance = new GetNeStatusAppender();
		}
		return instance;
	}
	
	private GetNeStatusAppender(){
		super();
	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage,
			X1CommandHeader x1CommandHeader) {
		// Throws ClassCastException if the header is not an NEStatusDetails.
		NEStatusDetails neStatusDetails = (NEStatusDetails)x1CommandHeader;
		Element neStatusDetailsElement = document.createElement(Utils.appendNamespace("neStatusDetails"));
		getNeStatusNode(document, neStatusDetailsElement, neStatusDetails);
		x1ResponseMessage.appendChild(neStatusDetailsElement);
	}

	/**
	 * Appends neStatus and then listOfFaults to the given parent, but returns only the neStatus
	 * element, so the returned node does not contain the faults. listOfFaults is present even when
	 * there are no errors.
	 */
	public static Node getNeStatusNode(Document document, Element neStatusDetailsElement, final NEStatusDetails neStatusDetails){
		Element neStatusElement = document.createElement(Utils.appendNamespace("neStatus"));
		neStatusElement.appendChild(document.createTextNode(neStatusDetails.getStatus().getDefinition()));
		neStatusDetailsElement.appendChild(neStatusElement);
		
		Element listOfFaultTag = document.createElement(Utils.appendNamespace("listOfFaults"));
		for(ErrorInformation errorInformation : neStatusDetails.getNEStatusDetails()){
			// faults
			XMLAppender.appendErrorInformation(document, listOfFaultTag,errorInformation);
		}
		neStatusDetailsElement.appendChild(listOfFaultTag);
		return neStatusElement;
	}
	
}
