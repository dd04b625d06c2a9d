/*
 * Turns one destination's details into XML, either as the body of a single-destination response
 * or, through the public static helpers, as entries reused by the full-details response. Each
 * destinationResponseDetails element holds a destinationDetails part (dId, deliveryType,
 * deliveryAddress) followed by a destinationStatus part (the delivery status text and a
 * listOfFaults). Every helper except getDestinationStatusNode appends the node it creates to the
 * given parent and also returns it. A caller that appends the return value again only moves the
 * node to the end of that same parent.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.utils.ip.NetworkAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetDestinationDetailsAppender extends XMLAppender{
	private static GetDestinationDetailsAppender instance = null;
	
	public static synchronized GetDestinationDetailsAppender getInstance(){
		if(instance == null){
			instance = new GetDestinationDetailsAppender();
		}
		return instance;
	}
	
	private GetDestinationDetailsAppender(){
		super();
	}

	@Override
	protected void appendBody(Document document, Element x1ResponseMessage,
			X1CommandHeader x1CommandHeader) {
		// The cast throws ClassCastException unless the header is a DestinationDetails. The entry
		// is written directly under the response message element, with no list wrapper.
		DestinationDetails destination = (DestinationDetails)x1CommandHeader;
		getDestinationDetails(document, x1ResponseMessage, destination);
	}

	/**
	 * Builds one destinationResponseDetails entry, attaches it to the given parent and returns it.
	 * The details part is added before the status part, so the two children always keep that
	 * order.
	 */
	public static Node getDestinationDetails(Document document,
			Element listOfDestinationResponseDetailsElement,
			DestinationDetails destination) {
		Element destinationResponseDetailsElement = document.createElement(Utils.appendNamespace("destinationResponseDetails"));
		
		Element destinationDetailsElement = document.createElement(Utils.appendNamespace("destinationDetails"));
		addDestinationDetails(document, destinationDetailsElement,destination);
		destinationResponseDetailsElement.appendChild(destinationDetailsElement);
		
		// getDestinationStatusNode does not attach its result to anything, so it has to be
		// appended here.
		destinationResponseDetailsElement.appendChild(getDestinationStatusNode(document, destination));
		listOfDestinationResponseDetailsElement.appendChild(destinationResponseDetailsElement);
		return destinationResponseDetailsElement;
	}

	/**
	 * Children come out in the order dId, deliveryType, deliveryAddress. The deliveryType text is
	 * the enum constant's name(), so renaming a constant changes the XML, and a null delivery type
	 * throws NullPointerException here.
	 */
	public static void addDestinationDetails(Document document, Element destinationDetailsElement, DestinationDetails destination){
		destinationDetailsElement.appendChild(getDIDNode(document, destinationDetailsElement, destination.getDID()));
		destinationDetailsElement.appendChild(getDeliveryTypeNode(document, destinationDetailsElement, destination.getDeliveryType().name()));
		destinationDetailsElement.appendChild(getDeliveryAddressNode(document, destinationDetailsElement, destination.getDeliveryAddress(), destination.isTCP()));
	}
	/**
	 * Creates a dId element holding the given text, appends it to the given parent and returns it.
	 */
	public static Node getDIDNode(Document document, Element destinationDetailsElement, String did){
		// DID
		Element didNode = document.createElement(Utils.appendNamespace("dId"));
		didNode.appendChild(document.createTextNode(did));
		destinationDetailsElement.appendChild(didNode);
		return didNode;
	}
	public static Node getDeliveryTypeNode(Document document, Element taskDetailsElement, String deliveryType){
		// DeliveryType
		Element deliveryTypeElement = document.createElement(Utils.appendNamespace("deliveryType"));
		deliveryTypeElement.appendChild(document.createTextNode(deliveryType));
		taskDetailsElement.appendChild(deliveryTypeElement);
		return deliveryTypeElement;
	}
	
	/**
	 * Only an IPv4 address is written, with its TCP or UDP port. The inner address and port
	 * elements use appendNamespace2, while the wrapper elements use appendNamespace.
	 */
	public static Node getDeliveryAddressNode(Document document, Element destinationDetailsElement, NetworkAddress deliveryAddress, boolean isTCP){
		Element deliveryAddressElement = document.createElement(Utils.appendNamespace("deliveryAddress"));

		Element ipAddressAndPortElement = document.createElement(Utils.appendNamespace("ipAddressAndPort"));
		
		Element ipElement = document.createElement(Utils.appendNamespace2("address"));
		Element ipv4Element = document.createElement(Utils.appendNamespace2("IPv4Address"));
		ipv4Element.appendChild(document.createTextNode(deliveryAddress.getHostIp()));
		ipElement.appendChild(ipv4Element);
		ipAddressAndPortElement.appendChild(ipElement);
		
		//Port
		Element portNode = document.createElement(Utils.appendNamespace2("port"));
		Element transportPortElement = document.createElement(Utils.appendNamespace2(isTCP ? "TCPPort" : "UDPPort"));
		transportPortElement.appendChild(document.createTextNode(String.valueOf(deliveryAddress.getPort())));
		portNode.appendChild(transportPortElement);
		ipAddressAndPortElement.appendChild(portNode);
		
		deliveryAddressElement.appendChild(ipAddressAndPortElement);
		
		destinationDetailsElement.appendChild(deliveryAddressElement);
		return deliveryAddressElement;
	}
	
	public static Node getDestinationStatusNode(Document document, DestinationDetails destination){
		// DestinationStatus
		Element destinationStatusElement = document.createElement(Utils.appendNamespace("destinationStatus"));
		Element destinationDeliveryStatusElement = document.createElement(Utils.appendNamespace("destinationDeliveryStatus"));
		// The status text is the getDefinition() value of the destination's status.
		destinationDeliveryStatusElement.appendChild(document.createTextNode(destination.getStatus().getDefinition()));
		destinationStatusElement.appendChild(destinationDeliveryStatusElement);
		// faults
		Element listOfFaultTag = document.createElement(Utils.appendNamespace("listOfFaults"));
		for(ErrorInformation error : destination.getErrors()){
			// faults
			XMLAppender.appendErrorInformation(document, listOfFaultTag,error);
		}
		destinationStatusElement.appendChild(listOfFaultTag);
		return destinationStatusElement;
	}

}
