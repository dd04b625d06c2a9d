/*
 * Reads the XID for a task deactivation request from the first child node of a body element into
 * the passed TaskRequest.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.task.TaskRequest;
import com.solnetro.interceptor.xml.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeactivateTaskParser extends XMLParser {
	private static DeactivateTaskParser instance = null;

	private final Logger logger = LoggerFactory.getLogger(DeactivateTaskParser.class);

	public static synchronized DeactivateTaskParser getInstance() {
		if (instance == null)
			instance = new DeactivateTaskParser();
		return instance;
	}

	private DeactivateTaskParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader) {
		TaskRequest taskRequest = (TaskRequest) x1CommandHeader;

		// item(0) is the first child node of any type, usually the element's text; an empty
		// element gives null and the XID is set to null. When the body has several non-header
		// elements, each call overwrites the XID, so the last one wins.
		Node firstChild = nodeList.item(0);

		if (firstChild == null)
			taskRequest.setXID(null);
		else
			taskRequest.setXID(firstChild.getTextContent());

		logger.debug(taskRequest.toString());
	}

}
