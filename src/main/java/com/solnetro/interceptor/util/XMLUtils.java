/*
 * Parses and serializes DOM XML with fresh JDK factories on every call, so no parser or
 * transformer is shared between threads. getString and formatXmlString both go through transform,
 * which differs only in whether indentation is switched on. formatXmlString first runs its text
 * through parse.
 */
package com.solnetro.interceptor.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils {

    /**
     * The document as text on one line, with its XML declaration.
     */
    public static String getString(Node document) throws TransformerException {
        return transform(document, false);
    }

    /**
     * The xsi:type of an x1RequestMessage, for example "ns1:PingRequest".
     */
    public static String getCommandName(Element x1RequestMessage) {
        // The attribute is matched by its literal qualified name, so the prefix in the message
        // must be exactly xsi. DOM returns an empty string rather than null when the attribute is
        // absent.
        return x1RequestMessage.getAttribute("xsi:type");
    }

    /**
     * Parses the text and writes it again indented, for the logs. Text that is not XML throws.
     */
    public static String formatXmlString(String xml) throws ParserConfigurationException, IOException, SAXException, TransformerException {
        return transform(parse(xml), true);
    }

    public static Document parse(String xml) throws ParserConfigurationException, IOException, SAXException {
        // The default factory is not namespace-aware, so element names keep their prefixes, for
        // example ns1:x1RequestMessage; callers must strip the prefix themselves before comparing
        // names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String transform(Node node, boolean indent) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        if (indent) {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This vendor key is understood by the JDK's built-in transformer and sets two spaces
            // per level; other transformers may ignore it.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        }
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }
}
