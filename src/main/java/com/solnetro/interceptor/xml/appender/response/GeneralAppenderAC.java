/*
 * Builds the body of an acknowledge-and-complete response: one oK element with the text
 * AcknowledgedAndCompleted goes under the response message element. The text is the only
 * difference from the plain acknowledgement appender.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeneralAppenderAC extends XMLAppender{

	private static GeneralAppenderAC instance = null;
	
	/**
	 * Synchronized so that concurrent first callers cannot create two instances, and every later
	 * call returns the same object.
	 */
	public static synchronized GeneralAppenderAC getInstance(){
		if(instance == null){
			instance = new GeneralAppenderAC();
		}
		return instance;
	}
	
	private GeneralAppenderAC(){
		super();
	}

	@Override
	public void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		Element responseElement = document.createElement(Utils.appendNamespace("oK"));
		responseElement.appendChild(document.createTextNode("AcknowledgedAndCompleted"));
		x1ResponseMessage.appendChild(responseElement);
	}

}
