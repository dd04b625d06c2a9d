/*
 * Fills a ReportIssue from a destination issue report: the DID as its id, the report type, the
 * details text and a numeric error code. The base class calls parseBody once per body field and
 * passes that field's children. The loop recovers the field from those children.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.report.ReportIssue;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportDestinationIssueParser extends XMLParser {
	private static ReportDestinationIssueParser instance = null;

	private final Logger logger = LoggerFactory.getLogger(ReportDestinationIssueParser.class);

	public static synchronized ReportDestinationIssueParser getInstance() {
		if (instance == null)
			instance = new ReportDestinationIssueParser();
		return instance;
	}

	private ReportDestinationIssueParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader) {
		ReportIssue reportIssue = (ReportIssue) x1CommandHeader;

		Node fieldNode;
		Element fieldElement;
		String tag;

		// Every node in the list shares one parent, so the switch runs once per child node on the
		// same field. A field with one text node is handled once, and an empty field such as
		// <dId/> has no children and is never read.
		for (int i = 0; i < nodeList.getLength(); i++) {
			// The nodes are the children of a body field, so the parent is the field element itself
			fieldNode = nodeList.item(i).getParentNode();
			if (Node.ELEMENT_NODE == fieldNode.getNodeType()) {

				fieldElement = (Element) fieldNode;
				tag = Utils.discardNamespace(fieldElement.getTagName());

				switch (tag) {
				case "dId":
					reportIssue.setId(fieldElement.getTextContent());
					break;
				case "destinationReportType":
					reportIssue.setReportType(fieldElement.getTextContent());
					break;
				case "destinationIssueDetails":
					reportIssue.setDescription(fieldElement.getTextContent());
					break;
				case "destinationIssueErrorCode":
					// Non-numeric text makes Integer.parseInt throw NumberFormatException, which
					// is not caught here.
					reportIssue.setIssueCode(Integer.parseInt(fieldElement.getTextContent()));
					break;
				default:
					logger.warn("Unknown tag: {} found", tag);
					break;
				}

			}
		}

		logger.debug("Issue Report: {}", reportIssue);
	}

}
