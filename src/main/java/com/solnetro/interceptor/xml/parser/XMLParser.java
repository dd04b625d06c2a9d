/*
 * Walks the direct children of an X1 message, copies the five known header fields into the given
 * X1CommandHeader, and hands the children of every other element to the subclass's parseBody. One
 * call therefore fills both the header and the command-specific fields of the same object. Tags
 * are matched by the name Utils.discardNamespace returns.
 */
package com.solnetro.interceptor.xml.parser;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.util.Utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XMLParser {

	/**
	 * Static, yet assigned in the constructor, so it stays null until the first parser instance
	 * exists and is reassigned by each construction.
	 */
	private static Logger logger;

	public XMLParser() {
		logger = LogManager.getLogger(XMLParser.class);
	}

	/**
	 * Header and body elements may come in any order and are handled as met. Non-element nodes
	 * such as whitespace text are skipped. parseBody runs once per non-header element, so a body
	 * with two such elements calls it twice on the same object.
	 */
	public void parse(NodeList nodeList, X1CommandHeader x1CommandHeader) {

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				String tag = Utils.discardNamespace(element.getTagName());
				String content = element.getTextContent();

				switch (tag) {
				case "admfIdentifier":
					x1CommandHeader.setADMFIdentifier(content);
					break;
				case "neIdentifier":
					x1CommandHeader.setNEIdentifier(content);
					break;
				case "messageTimestamp":
					x1CommandHeader.setTimeStamp(content);
					break;
				case "version":
					x1CommandHeader.setVersion(content);
					break;
				case "x1TransactionId":
					x1CommandHeader.setX1TransactionId(content);
					break;
				default:
					// Every non-header element is handed to the command specific parser
					parseBody(childNode.getChildNodes(), x1CommandHeader);
					break;
				}
			}
		}

		logger.debug("Header part: {}", x1CommandHeader);
	}

	/**
	 * Receives the children of one non-header element, not the element itself, and writes command
	 * fields onto the same object the header went to.
	 */
	protected abstract void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader);

}
