/*
 * Builds the full-details response body from one GetAllDetails header in a fixed order: the
 * network element status and its faults come first, then one taskResponseDetails entry per task,
 * then one destinationResponseDetails entry per destination. Each part comes from the static
 * helpers of the NE status, task and destination appenders, so these entries have the same layout
 * as the single-item responses.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.details.GetAllDetails;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetAllDetailsAppender extends XMLAppender {
	private static GetAllDetailsAppender instance = null;
	
	public static synchronized GetAllDetailsAppender getInstance(){
		if(instance == null){
			instance = new GetAllDetailsAppender();
		}
		return instance;
	}
	
	private GetAllDetailsAppender(){
		super();
	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage,
			X1CommandHeader x1CommandHeader) {
		// Throws ClassCastException if the header is not a GetAllDetails, so this appender may
		// only be chosen for that command.
		GetAllDetails getAllDetails = (GetAllDetails)x1CommandHeader;
		
		Element neStatusDetailsElement = document.createElement(Utils.appendNamespace("neStatusDetails"));
		// getNeStatusNode already appends neStatus and listOfFaults to neStatusDetailsElement.
		GetNeStatusAppender.getNeStatusNode(document, neStatusDetailsElement, getAllDetails.getNeStatusDetails());
		x1ResponseMessage.appendChild(neStatusDetailsElement);
		
		Element listOfTaskResponseDetailsElement = document.createElement(Utils.appendNamespace("listOfTaskResponseDetails"));
		for(TaskDetails task : getAllDetails.getTasks()){
			// The helper has already appended the new entry to the list. Appending the returned
			// node again moves it to the end of the same parent, so each task still appears once
			// and in iteration order.
			listOfTaskResponseDetailsElement.appendChild(GetTaskDetailsAppender.getAllTaskDetails(document, listOfTaskResponseDetailsElement,task));
		}
		x1ResponseMessage.appendChild(listOfTaskResponseDetailsElement);
		
		// An empty destination collection still yields an empty listOfDestinationResponseDetails
		// element, and the task list above behaves the same way.
		Element listOfDestinationResponseDetailsElement = document.createElement(Utils.appendNamespace("listOfDestinationResponseDetails"));
		for(DestinationDetails destination : getAllDetails.getDestinations()){
			listOfDestinationResponseDetailsElement.appendChild(GetDestinationDetailsAppender.getDestinationDetails(document, listOfDestinationResponseDetailsElement,destination));
		}
		x1ResponseMessage.appendChild(listOfDestinationResponseDetailsElement);
		
	}
}
