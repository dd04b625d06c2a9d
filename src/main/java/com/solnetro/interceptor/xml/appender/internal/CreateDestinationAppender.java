/*
 * Turns a DestinationDetails header into the destinationDetails body of an X1 message, holding the
 * DID, the delivery type and a nested IP address and transport port. XMLAppender.append calls
 * appendBody, which delegates to addDestinationDetails. Each static helper creates one child,
 * attaches it to the parent and returns it. A single lazily created instance is handed out by
 * getInstance.
 */
package com.solnetro.interceptor.xml.appender.internal;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;
import com.solnetro.utils.ip.NetworkAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CreateDestinationAppender extends XMLAppender {

	private static CreateDestinationAppender instance = null;

	/**
	 * The method is synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized CreateDestinationAppender getInstance() {
		if (instance == null) {
			instance = new CreateDestinationAppender();
		}
		return instance;
	}

	private CreateDestinationAppender() {
	}

	@Override
	protected void appendBody(final Document document, final Element x1ResponseMessage, final X1CommandHeader x1CommandHeader) {
		
		// Any header that is not a DestinationDetails throws ClassCastException here, before
		// destinationDetails is created.
		final DestinationDetails destination = (DestinationDetails) x1CommandHeader;

		final Element destinationDetailsElement = document.createElement(Utils.appendNamespace("destinationDetails"));
		addDestinationDetails(document, destinationDetailsElement, destination);
		x1ResponseMessage.appendChild(destinationDetailsElement);
	}

	
	public static void addDestinationDetails(final Document document, final Element destinationDetailsElement,
			final DestinationDetails destination) {
		// Each helper appends its node itself. Appending the returned node again moves it to the
		// end, where it already sits, so the order stays dId, deliveryType, deliveryAddress.
		destinationDetailsElement.appendChild(getDIDNode(document, destinationDetailsElement, destination.getDID()));
		destinationDetailsElement.appendChild(getDeliveryTypeNode(document, destinationDetailsElement, destination.getDeliveryType().name()));
		// isTCP only picks the port element's name; the address object supplies both the host IP
		// and the port number.
		destinationDetailsElement.appendChild(getDeliveryAddressNode(document, destinationDetailsElement, destination.getDeliveryAddress(), destination.isTCP()));
	}
	
	public static Node getDIDNode(final Document document, final Element destinationDetailsElement, final String did) {
		final Element didNode =document.createElement(Utils.appendNamespace("dId"));
		didNode.appendChild(document.createTextNode(did));
		destinationDetailsElement.appendChild(didNode);
		return didNode;
	}
	
	public static Node getDeliveryTypeNode(final Document document, final Element taskDetailsElement, final String deliveryType) {
		final Element deliveryTypeElement =document.createElement(Utils.appendNamespace("deliveryType"));
		deliveryTypeElement.appendChild(document.createTextNode(deliveryType));
		taskDetailsElement.appendChild(deliveryTypeElement);
		return deliveryTypeElement;
	}
	
	/**
	 * Nests the address as deliveryAddress > ipAddressAndPort > address > IPv4Address, followed by
	 * port > TCPPort, or port > UDPPort for a UDP destination.
	 */
	public static Node getDeliveryAddressNode(final Document document, final Element destinationDetailsElement, final NetworkAddress deliveryAddress, final boolean isTCP) {
		final Element deliveryAddressElement =document.createElement(Utils.appendNamespace("deliveryAddress"));
		final Element ipAddressAndPortElement = document.createElement(Utils.appendNamespace("ipAddressAndPort"));
		
		// The address and port parts are named through Utils.appendNamespace2, not
		// Utils.appendNamespace, so they take that helper's naming rather than the naming of the
		// outer elements.
		final Element ipElement = document.createElement(Utils.appendNamespace2("address"));
		final Element ipv4Element = document.createElement(Utils.appendNamespace2("IPv4Address"));
		ipv4Element.appendChild(document.createTextNode(deliveryAddress.getHostIp()));
		ipElement.appendChild(ipv4Element);
		ipAddressAndPortElement.appendChild(ipElement);
		
		final Element portNode = document.createElement(Utils.appendNamespace2("port"));
		// The port goes in as text through String.valueOf. For example, port 5060 with isTCP true
		// gives a TCPPort element containing "5060", and with isTCP false a UDPPort element
		// instead.
		final Element transportPortElement = document.createElement(Utils.appendNamespace2(isTCP ? "TCPPort" : "UDPPort"));
		transportPortElement.appendChild(document.createTextNode(String.valueOf(deliveryAddress.getPort())));
		portNode.appendChild(transportPortElement);
		ipAddressAndPortElement.appendChild(portNode);
		
		deliveryAddressElement.appendChild(ipAddressAndPortElement);
		// deliveryAddress is attached to the parent only once its whole subtree is built, and it
		// is returned so addDestinationDetails can append it.
		destinationDetailsElement.appendChild(deliveryAddressElement);
		return deliveryAddressElement;
	}
}
