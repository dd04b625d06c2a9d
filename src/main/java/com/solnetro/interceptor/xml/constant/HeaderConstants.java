/*
 * Tag names for the header of an X1 request or response message. COMMAND_TYPE_TAG_NAME is the
 * prefixed xsi:type name, not a plain element tag.
 */
package com.solnetro.interceptor.xml.constant;

public class HeaderConstants {
	public static final String X1REQUEST_MSG_TAG_NAME = "x1RequestMessage";
	public static final String X1RESPONSE_MSG_TAG_NAME = "x1ResponseMessage";
	public static final String COMMAND_TYPE_TAG_NAME = "xsi:type";
	public static final String ADMFIdentifier_TAG_NAME = "admfIdentifier";
	public static final String NEIdentifier_TAG_NAME = "neIdentifier";
	public static final String MessageTimestamp_TAG_NAME = "messageTimestamp";
	public static final String Version_TAG_NAME = "version";
	public static final String X1TransactionId_TAG_NAME = "x1TransactionId";
}
