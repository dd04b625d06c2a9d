/*
 * Parser for commands whose body carries nothing: parse still fills the header fields, and
 * parseBody ignores every non-header element without logging.
 */
package com.solnetro.interceptor.xml.parser.command;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.xml.parser.XMLParser;

import org.w3c.dom.NodeList;

public class EmptyBodyParser extends XMLParser {
	private static EmptyBodyParser instance = null;

	public static synchronized EmptyBodyParser getInstance() {
		if (instance == null)
			instance = new EmptyBodyParser();
		return instance;
	}

	private EmptyBodyParser() {

	}

	@Override
	protected void parseBody(NodeList nodeList, X1CommandHeader x1CommandHeader) {
		return;
	}

}
