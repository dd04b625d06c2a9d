/*
 * Fills a DestinationDetails object from a create-destination body: the DID, the delivery type,
 * and an IPv4 address with a TCP or UDP port. parseDestinationDetails dispatches on each body
 * field. For deliveryAddress it descends through parseAddress and parseIpAndPort, which use
 * parseTag to pull the text of one named child. A failed address or port check sets the whole
 * delivery address to null.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.parser.XMLParser;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateDestinationParser extends XMLParser {
	private static CreateDestinationParser instance = null;

	private final Logger logger = LoggerFactory.getLogger(CreateDestinationParser.class);

	public static synchronized CreateDestinationParser getInstance() {
		if (instance == null)
			instance = new CreateDestinationParser();
		return instance;
	}

	private CreateDestinationParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1Command) {
		// Must be a DestinationDetails, or the cast throws ClassCastException.
		DestinationDetails destinationDetails = (DestinationDetails) x1Command;

		parseDestinationDetails(nodeList, destinationDetails);
	}

	private void parseDestinationDetails(NodeList nodeList, DestinationDetails destinationDetails) {

		String tag;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				tag = Utils.discardNamespace(element.getTagName());

				switch (tag) {
				case "dId":
					destinationDetails.setDID(element.getTextContent());
					break;
				case "deliveryType":
					destinationDetails.setDeliveryType(DeliveryType.getDeliveryType(element.getTextContent()));
					break;
				case "deliveryAddress":
					// An UnknownHostException from address handling is logged and parsing
					// continues with the next body field, so dId and deliveryType are still read.
					try {
						parseAddress(childNode.getChildNodes(), destinationDetails);
					} catch (UnknownHostException e) {
						logger.error("Exception while parsing destination address", e);
					}
					break;
				default:
					logger.warn("Unknown tag: {} found", tag);
					break;
				}

			}
		}

		logger.debug("Destination Details: {}", destinationDetails);

	}

	/**
	 * Only the first ipAddressAndPort child is used. Elements before it are logged as unknown, and
	 * anything after it is never visited because of the return.
	 */
	private void parseAddress(NodeList nodeList, DestinationDetails destinationDetails) throws UnknownHostException {

		String tag;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				tag = Utils.discardNamespace(element.getTagName());

				if ("ipAddressAndPort".equals(tag)) {
					parseIpAndPort(childNode.getChildNodes(), destinationDetails);
					return;
				} else
					logger.warn("Unknown tag: {} found", tag);
			}
		}

	}

	private void parseIpAndPort(NodeList nodeList, DestinationDetails destinationDetails) throws UnknownHostException {

		String tag;
		String content;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				tag = Utils.discardNamespace(element.getTagName());

				switch (tag) {
				case "address":
					// The address text comes from an IPv4Address child. If it is invalid, the
					// whole delivery address is cleared and the method returns at once, so a port
					// element after it is never read.
					content = parseTag(childNode.getChildNodes(), "IPv4Address");

					if (Utils.isValidIPAddress(content))
						destinationDetails.getDeliveryAddress().setHostIp(content);
					else {
						destinationDetails.setDeliveryAddress(null);
						return;
					}

					break;
				case "port":
					content = parseTag(childNode.getChildNodes(), "TCPPort");

					// TCPPort is tried first. For <port><UDPPort>5000</UDPPort></port> that lookup
					// logs UDPPort as unknown and returns null; the second lookup finds 5000, TCP
					// is set false and the port becomes 5000.
					if (content == null) {
						content = parseTag(childNode.getChildNodes(), "UDPPort");
						destinationDetails.setTCP(false);
					} else
						destinationDetails.setTCP(true);

					// The TCP flag is set before this check, so it keeps that value even when the
					// port is rejected and the address cleared.
					if (content == null || !Utils.isValidPort(content)) {
						destinationDetails.setDeliveryAddress(null);
						return;
					} else
						destinationDetails.getDeliveryAddress().setPort(Integer.parseInt(content));

					break;
				default:
					logger.warn("Unknown tag: {} found", tag);
					break;
				}

			}
		}
	}

	/**
	 * Returns the text of the first child element whose tag equals tagNameConstant, or null when
	 * none matches. Every non-matching element met before the match is logged as unknown.
	 */
	private String parseTag(NodeList nodeList, String tagNameConstant) {

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				String tag = Utils.discardNamespace(element.getTagName());

				if (tagNameConstant.equals(tag))
					return childNode.getTextContent();
				else
					logger.warn("Unknown tag: {} found", tag);

			}
		}

		return null;
	}

}
