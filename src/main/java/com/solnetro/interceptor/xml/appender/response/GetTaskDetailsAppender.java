/*
 * Turns one task's details into XML, either as a single-task response body or, through the public
 * static helpers, as entries in the full-details response. Each taskResponseDetails element holds
 * a taskDetails part (xId, targetIdentifiers, deliveryType and listOfDIDs, in that order) and then
 * a taskStatus part with the provisioning status and a listOfFaults. Every helper except
 * getTaskStatusNode attaches its node to the given parent and also returns it. Appending that
 * return value again moves the node to the end of the same parent and leaves one copy.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.model.task.TargetIdentifier;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetTaskDetailsAppender extends XMLAppender{

	private static GetTaskDetailsAppender instance = null;
	
	public static synchronized GetTaskDetailsAppender getInstance(){
		if(instance == null){
			instance = new GetTaskDetailsAppender();
		}
		return instance;
	}
	
	private GetTaskDetailsAppender(){
		super();
	}
	
	@Override
	protected void appendBody(Document document, Element x1ResponseMessage,
			X1CommandHeader x1CommandHeader) {
		// Throws ClassCastException if the header is not a TaskDetails. The entry goes directly
		// under the response message element.
		TaskDetails task = (TaskDetails)x1CommandHeader;
		getAllTaskDetails(document, x1ResponseMessage, task);
	}
	
	/**
	 * Returns the entry after it has already been attached to the given parent.
	 */
	public static Node getAllTaskDetails(Document document, Element listOfTaskResponseDetailsElement, TaskDetails task){
		Element taskResponseDetailsElement = document.createElement(Utils.appendNamespace("taskResponseDetails"));
		Element taskDetailsElement = document.createElement(Utils.appendNamespace("taskDetails"));
		addTaskDetails(document, taskDetailsElement,task);
		taskResponseDetailsElement.appendChild(taskDetailsElement);
		
		// The status helper does not attach its node, so the node is appended here, after
		// taskDetails.
		taskResponseDetailsElement.appendChild(getTaskStatusNode(document, task));
		
		listOfTaskResponseDetailsElement.appendChild(taskResponseDetailsElement);
		return taskResponseDetailsElement;
	}

	public static void addTaskDetails(Document document, Element taskDetailsElement, final TaskDetails task){
		taskDetailsElement.appendChild(getXIDNode(document, taskDetailsElement, task.getXID()));
		taskDetailsElement.appendChild(getTargetIdentifiersElement(document, taskDetailsElement, task.getTargetIdentifiers()));
		// The deliveryType text is the enum constant's name(), and a null delivery type throws
		// NullPointerException.
		taskDetailsElement.appendChild(getDeliveryTypeNode(document, taskDetailsElement, task.getDeliveryType().name()));
		taskDetailsElement.appendChild(getListOfDIDNode(document, taskDetailsElement, task.getListOfDIDs()));
	}
  	
	public static Node getXIDNode(Document document, Element taskDetailsElement, String xid){
		// XID
		Element xidNode = document.createElement(Utils.appendNamespace("xId"));
		xidNode.appendChild(document.createTextNode(xid));
		taskDetailsElement.appendChild(xidNode);
		return xidNode;
	}
	
	public static Node getTargetIdentifiersElement(Document document, Element taskDetailsElement, List<TargetIdentifier> targetIdentifiers){
		// TargetIdentifiers
		Element targetIdentifiersElement = document.createElement(Utils.appendNamespace("targetIdentifiers"));
		for(TargetIdentifier targetIdentifier : targetIdentifiers){
			Element targetIdentifierElement = document.createElement(Utils.appendNamespace("targetIdentifier"));
			// e164Number 
			Element e164Element = document.createElement(Utils.appendNamespace("e164Number"));
			e164Element.appendChild(document.createTextNode(targetIdentifier.getMobileNumber()));
			// This first puts e164Number under the outer targetIdentifiers element. The later
			// appendChild into targetIdentifier moves it there, because a DOM node has only one
			// parent, so the final shape is one targetIdentifier per target with its e164Number
			// inside.
			targetIdentifiersElement.appendChild(e164Element);
			
			targetIdentifierElement.appendChild(e164Element);
			targetIdentifiersElement.appendChild(targetIdentifierElement);
		}
		
		taskDetailsElement.appendChild(targetIdentifiersElement);
		return targetIdentifiersElement;
	}
	
	public static Node getDeliveryTypeNode(Document document, Element taskDetailsElement, String deliveryType){
		// DeliveryType
		Element deliveryTypeElement = document.createElement(Utils.appendNamespace("deliveryType"));
		deliveryTypeElement.appendChild(document.createTextNode(deliveryType));
		taskDetailsElement.appendChild(deliveryTypeElement);
		return deliveryTypeElement;
	}
	
	public static Node getListOfDIDNode(Document document, Element taskDetailsElement, List<String> listOfDID){
		// ListOfDIDs
		Element listOfDIdElement = document.createElement(Utils.appendNamespace("listOfDIDs"));
		
		for(String did : listOfDID){
			Element didElement = document.createElement(Utils.appendNamespace("dId"));
			didElement.appendChild(document.createTextNode(did));
			listOfDIdElement.appendChild(didElement);
		}
		
		taskDetailsElement.appendChild(listOfDIdElement);
		return listOfDIdElement;
	}
	
	public static Node getTaskStatusNode(Document document, TaskDetails task){
		// TaskStatus
		Element taskStatusElement = document.createElement(Utils.appendNamespace("taskStatus"));
		Element provisioningStatusElement = document.createElement(Utils.appendNamespace("provisioningStatus"));
		// The provisioning status text is the getDefinition() value of the task's status. The
		// faults list follows it and is present even when there are no errors.
		provisioningStatusElement.appendChild(document.createTextNode(task.getStatus().getDefinition()));
		taskStatusElement.appendChild(provisioningStatusElement);
		// faults
		Element listOfFaultTag = document.createElement(Utils.appendNamespace("listOfFaults"));
		for(ErrorInformation error : task.getErrors()){
			// faults
			XMLAppender.appendErrorInformation(document, listOfFaultTag,error);
		}
		taskStatusElement.appendChild(listOfFaultTag);
		return taskStatusElement;
	}

}
