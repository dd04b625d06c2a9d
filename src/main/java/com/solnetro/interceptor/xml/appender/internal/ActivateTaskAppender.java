/*
 * Turns a TaskDetails header into the taskDetails body of an X1 message. XMLAppender.append builds
 * the envelope and calls appendBody here, which fills taskDetails through addTaskDetails. Each
 * static helper creates one child, attaches it to the given parent and returns it, so the helpers
 * can also be called on their own. A single lazily created instance is shared through getInstance.
 */
package com.solnetro.interceptor.xml.appender.internal;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.task.TargetIdentifier;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActivateTaskAppender extends XMLAppender {

	private static ActivateTaskAppender instance = null;

	/**
	 * The method is synchronized, so concurrent first calls still create only one instance; the
	 * appender keeps no per-call state.
	 */
	public static synchronized ActivateTaskAppender getInstance() {
		if (instance == null) {
			instance = new ActivateTaskAppender();
		}
		return instance;
	}

	private ActivateTaskAppender() {
	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		
		// The header must really be a TaskDetails; any other X1CommandHeader throws
		// ClassCastException before anything is added.
		TaskDetails task = (TaskDetails) x1CommandHeader;

		Element taskDetailsElement = document.createElement(Utils.appendNamespace("taskDetails"));
		addTaskDetails(document, taskDetailsElement, task);
		x1ResponseMessage.appendChild(taskDetailsElement);
	}

	
	public static void addTaskDetails(Document document, Element taskDetailsElement,
			TaskDetails task) {
		// Each helper already attaches its node to taskDetailsElement. DOM appendChild on a
		// current child just moves it to the end, where it already is, so the final order is xId,
		// targetIdentifiers, deliveryType, listOfDIDs.
		taskDetailsElement.appendChild(getXIDNode(document, taskDetailsElement, task.getXID()));
		taskDetailsElement.appendChild(getTargetIdentifiersElement(document, taskDetailsElement, task.getTargetIdentifiers()));
		// The delivery type is written as the text of its name().
		taskDetailsElement.appendChild(getDeliveryTypeNode(document, taskDetailsElement, task.getDeliveryType().name()));
		taskDetailsElement.appendChild(getListOfDIDNode(document, taskDetailsElement, task.getListOfDIDs()));
	}
	
	public static Node getXIDNode(Document document, Element taskDetailsElement, String xid) {
		Element xidNode =document.createElement(Utils.appendNamespace("xId"));
		xidNode.appendChild(document.createTextNode(xid));
		taskDetailsElement.appendChild(xidNode);
		return xidNode;
	}
	
	public static Node getTargetIdentifiersElement(Document document, Element taskDetailsElement, List<TargetIdentifier> list) {
		Element targetIdentifiersNode =document.createElement(Utils.appendNamespace("targetIdentifiers"));
		Element targetIdentifierElement;
		Element e164Element;
		// Each identifier becomes one targetIdentifier holding an e164Number. An empty list leaves
		// an empty targetIdentifiers element, and a null list throws NullPointerException.
		for(TargetIdentifier tid:list) {
			targetIdentifierElement=document.createElement(Utils.appendNamespace("targetIdentifier"));
			
			e164Element = document.createElement(Utils.appendNamespace("e164Number"));
			e164Element.appendChild(document.createTextNode(tid.getMobileNumber()));
			// appendChild moves a node, so attaching e164Element to targetIdentifierElement on the
			// next line takes it out of targetIdentifiersNode again; it ends up only inside
			// targetIdentifier.
			targetIdentifiersNode.appendChild(e164Element);
			targetIdentifierElement.appendChild(e164Element);
			targetIdentifiersNode.appendChild(targetIdentifierElement);
		}
		taskDetailsElement.appendChild(targetIdentifiersNode);
		return targetIdentifiersNode;
	}
	
	public static Node getDeliveryTypeNode(Document document, Element taskDetailsElement, String deliveryType) {
		Element deliveryTypeElement =document.createElement(Utils.appendNamespace("deliveryType"));
		deliveryTypeElement.appendChild(document.createTextNode(deliveryType));
		taskDetailsElement.appendChild(deliveryTypeElement);
		return deliveryTypeElement;
	}
	
	public static Node getListOfDIDNode(Document document, Element taskDetailsElement, List<String> listOfDID) {
		Element listOfDIdElement = document.createElement(Utils.appendNamespace("listOfDIDs"));
		Element didElement;
		// DIDs are written in list order, one dId each. Duplicates are kept, and an empty list
		// gives an empty listOfDIDs element.
		for(String did:listOfDID) {
			didElement = document.createElement(Utils.appendNamespace("dId"));
			didElement.appendChild(document.createTextNode(did));
			listOfDIdElement.appendChild(didElement);
		}
		taskDetailsElement.appendChild(listOfDIdElement);
		return listOfDIdElement;
	}
	
}
