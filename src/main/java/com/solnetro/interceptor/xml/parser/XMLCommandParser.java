/*
 * Parses the request and scans only the direct children of the root for the first element whose
 * name, after Utils.discardNamespace, is x1RequestMessage. Deeper elements are never searched.
 * Parse failures propagate to the caller, while well-formed XML without that child yields null.
 */
package com.solnetro.interceptor.xml.parser;

import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.util.XMLUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLCommandParser {

    /**
     * Returns the x1RequestMessage element under the root, or null when the root has none.
     */
    public static Element parseCommand(String xmlRequest) throws ParserConfigurationException, IOException, SAXException {
        NodeList children = XMLUtils.parse(xmlRequest).getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // The node-type test must come before the cast, because the child list also holds
            // whitespace text nodes, which are not Elements.
            if (child.getNodeType() == Node.ELEMENT_NODE && "x1RequestMessage".equals(Utils.discardNamespace(((Element) child).getTagName()))) {
                return (Element) child;
            }
        }
        return null;
    }
}
