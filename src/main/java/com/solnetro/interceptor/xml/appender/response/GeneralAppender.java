/*
 * Builds the body of a plain acknowledgement response: one oK element with the text Acknowledged
 * goes under the response message element, through a single lazily created shared instance.
 */
package com.solnetro.interceptor.xml.appender.response;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeneralAppender extends XMLAppender{

	private static GeneralAppender instance = null;
	
	/**
	 * Synchronized so that concurrent first callers cannot create two instances, and every later
	 * call returns the same object.
	 */
	public static synchronized GeneralAppender getInstance(){
		if(instance == null){
			instance = new GeneralAppender();
		}
		return instance;
	}
	
	private GeneralAppender(){
		super();
	}

	@Override
	public void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {
		Element responseElement = document.createElement(Utils.appendNamespace("oK"));
		responseElement.appendChild(document.createTextNode("Acknowledged"));
		x1ResponseMessage.appendChild(responseElement);
	}

}
