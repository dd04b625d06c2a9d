/*
 * Fills a TaskDetails object from the body of a task activation message: the XID, delivery type,
 * target identifiers and destination IDs. parse in the base class supplies the header and calls
 * parseBody with the children of each body element. parseTaskDetails dispatches on tag and
 * descends into parseTargetIdentifiers, parseTargetIdentifier and parseListOfDid for the nested
 * lists. The only state is the object passed in, so the one shared instance is reused across
 * messages.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.task.TargetIdentifier;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.parser.XMLParser;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivateTaskParser extends XMLParser {
	private static ActivateTaskParser instance = null;

	private final Logger logger = LoggerFactory.getLogger(ActivateTaskParser.class);

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized ActivateTaskParser getInstance() {
		if (instance == null)
			instance = new ActivateTaskParser();
		return instance;
	}

	private ActivateTaskParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader) {

		// The caller must pass a TaskDetails; any other X1CommandHeader subtype fails here with
		// ClassCastException.
		TaskDetails taskDetails = (TaskDetails) x1CommandHeader;

		parseTaskDetails(nodeList, taskDetails);

	}

	private void parseTaskDetails(NodeList nodeList, TaskDetails taskDetails) {

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				String tag = Utils.discardNamespace(element.getTagName());

				switch (tag) {
				case "xId":
					taskDetails.setXID(element.getTextContent());
					break;
				case "targetIdentifiers":
					// Nothing is set back afterwards, so the parsed targets reach taskDetails only
					// through the list that getTargetIdentifiers returns.
					parseTargetIdentifiers(childNode.getChildNodes(), taskDetails.getTargetIdentifiers());
					break;
				case "deliveryType":
					// The raw text is mapped through DeliveryType.getDeliveryType, which decides
					// what an unrecognised value yields.
					taskDetails.setDeliveryType(DeliveryType.getDeliveryType(element.getTextContent()));
					break;
				case "listOfDIDs":
					// Unlike the targets, the filled list is stored back with setListOfDIDs.
					taskDetails.setListOfDIDs(parseListOfDid(childNode.getChildNodes(), taskDetails.getListOfDIDs()));
					break;
				default:
					logger.warn("Unknown tag: {} found", tag);
					break;
				}

			}
		}

		logger.debug("Task Details: {}", taskDetails);

	}

	private void parseTargetIdentifiers(NodeList nodeList, List<TargetIdentifier> targetIdentifiers) {

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				String tag = Utils.discardNamespace(element.getTagName());

				// Each targetIdentifier element becomes one new TargetIdentifier, appended in
				// document order; any other sibling is only logged.
				if ("targetIdentifier".equals(tag)) 
					targetIdentifiers.add(parseTargetIdentifier(childNode.getChildNodes()));
				else 
					logger.warn("Unknown tag: {} found", tag);
					
			}
		}

	}

	/**
	 * Only e164Number is read, and if it appears twice the later value wins. An element without it
	 * still yields a TargetIdentifier on which setMobileNumber was never called.
	 */
	private TargetIdentifier parseTargetIdentifier(NodeList nodeList) {

		TargetIdentifier targetIdentifier = new TargetIdentifier();
		String tag;
		String content;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				tag = Utils.discardNamespace(element.getTagName());
				content = element.getTextContent();

				switch (tag) {
				case "e164Number":
					targetIdentifier.setMobileNumber(content);
					break;
				default:
					logger.warn("Unknown tag: {} found", tag);
					break;
				}

			}
		}

		return targetIdentifier;
	}

	/**
	 * Appends the text of each dId child in order and returns the same list it was given. For
	 * <dId>a</dId><dId>b</dId> on an empty list the result is [a, b]; duplicates are kept.
	 */
	private List<String> parseListOfDid(NodeList nodeList, List<String> listOfDid) {
		String tag;
		String content;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			if (Node.ELEMENT_NODE == childNode.getNodeType()) {

				Element element = (Element) childNode;
				tag = Utils.discardNamespace(element.getTagName());
				content = element.getTextContent();

				if ("dId".equals(tag)) 
					listOfDid.add(content);
				else 
					logger.warn("Unknown tag: {} found", tag);
			}
		}

		return listOfDid;
	}

}
