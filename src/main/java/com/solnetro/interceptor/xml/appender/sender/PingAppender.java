/*
 * Creates one shared ping appender on first use; its appendBody adds nothing, so a ping message
 * gets no body elements from this class.
 */
package com.solnetro.interceptor.xml.appender.sender;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.xml.appender.XMLAppender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PingAppender extends XMLAppender {

	private static PingAppender instance = null;

	/**
	 * Synchronized so that two threads making the first call cannot create two instances; every
	 * later call returns the same object.
	 */
	public static synchronized PingAppender getInstance() {
		if (instance == null) {
			instance = new PingAppender();
		}
		return instance;
	}

	private PingAppender() {

	}

	@Override
	public void appendBody(Document document, Element x1ResponseMessage, X1CommandHeader x1CommandHeader) {

	}
}
