/*
 * Reads the DID for a get-destination request from the first child node of a body element into the
 * passed DestinationRequest.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationRequest;
import com.solnetro.interceptor.xml.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetDestinationParser extends XMLParser {
	private static GetDestinationParser instance = null;

	private final Logger logger = LoggerFactory.getLogger(GetDestinationParser.class);

	public static synchronized GetDestinationParser getInstance() {
		if (instance == null)
			instance = new GetDestinationParser();
		return instance;
	}

	private GetDestinationParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader) {
		DestinationRequest destinationRequest = (DestinationRequest) x1CommandHeader;

		// The first child node, whatever its type, supplies the DID. For <dId>d1</dId> that is the
		// text node d1, while an empty element has no child and the DID is set to null.
		Node firstChild = nodeList.item(0);

		if (firstChild == null)
			destinationRequest.setDID(null);
		else
			destinationRequest.setDID(firstChild.getTextContent());

		logger.debug(destinationRequest.toString());
	}

}
