/*
 * Builds a list-only response from a GetAllDetails header: a ListOfXIDs element with one xId per
 * task, then a ListOfDIDs element with one dId per destination, both in collection order. Unlike
 * the full-details appender, it writes no status, no faults and no other task or destination
 * fields.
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

public class ListAllDetailsAppender extends XMLAppender {
	private static ListAllDetailsAppender instance = null;
	
	public static synchronized ListAllDetailsAppender getInstance(){
		if(instance == null){
			instance = new ListAllDetailsAppender();
		}
		return instance;
	}
	
	private ListAllDetailsAppender(){
		super();
	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage,	X1CommandHeader x1CommandHeader) {
		// Throws ClassCastException if the header is not a GetAllDetails. Empty task or
		// destination collections still produce an empty ListOfXIDs or ListOfDIDs wrapper.
		GetAllDetails getAllDetails = (GetAllDetails)x1CommandHeader;
		Element listOfXIDElement = document.createElement(Utils.appendNamespace("ListOfXIDs"));
		for(TaskDetails task : getAllDetails.getTasks()){
			Element xidElement = document.createElement(Utils.appendNamespace("xId"));
			xidElement.appendChild(document.createTextNode(task.getXID()));
			listOfXIDElement.appendChild(xidElement);
		}
		x1ResponseMessage.appendChild(listOfXIDElement);
		// These wrapper names start with a capital L, unlike listOfDIDs in the task details, so
		// they are different XML element names.
		Element listOfDidElement = document.createElement(Utils.appendNamespace("ListOfDIDs"));
		for (DestinationDetails destination : getAllDetails.getDestinations()) {
			Element didElement = document.createElement(Utils.appendNamespace("dId"));
			didElement.appendChild(document.createTextNode(destination.getDID()));
			listOfDidElement.appendChild(didElement);
		}
		x1ResponseMessage.appendChild(listOfDidElement);
	}
}
