/*
 * Names used to build X1 message documents: root elements for requests and responses, the two
 * namespace declarations on the root, the message element with its xsi:type key, the header tags,
 * and the acknowledgement values.
 */
package com.solnetro.interceptor.xml.constant;

public class ResponseConstants {
    public static final String ROOT_ELEMENT_REQUEST = "X1Request";
    public static final String ROOT_ELEMENT = "X1Response";

    /**
     * These keys are xmlns declarations. They bind the ns1 prefix to the ETSI X1 namespace and the
     * xsi prefix to the XML Schema instance namespace that the xsi:type key needs.
     */
    public static final String ROOT_ELEMENT_ATTR_1_KEY = "xmlns:ns1";
    public static final String ROOT_ELEMENT_ATTR_1_VAL = "http://uri.etsi.org/03221/X1/2017/10";
    public static final String ROOT_ELEMENT_ATTR_2_KEY = "xmlns:xsi";
    public static final String ROOT_ELEMENT_ATTR_2_VAL = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String X1_REQUEST_MESSAGE = "x1RequestMessage";
    public static final String X1_RESPONSE_MESSAGE = "x1ResponseMessage";
    public static final String X1_RESPONSE_MESSAGE_TYPE_KEY = "xsi:type";

    public static final String ADMF_IDENTIFIER_TAG_NAME = "admfIdentifier";
    public static final String NE_IDENTIFIER_TAG_NAME = "neIdentifier";
	public static final String TIME_STAMP_TAG_NAME = "messageTimestamp";    
    public static final String VERSION_TAG_NAME = "version";
    public static final String TRX_ID_TAG_NAME = "x1TransactionId";

    /**
     * The oK tag must keep its mixed case exactly.
     */
    public static final String TASK_AND_DESTINATION_ELEMENT_OK_TAG_NAME = "oK";
    public static final String TOP_LEVEL_ERROR_TAG = "topLevelError";
    
    /**
     * A result can be reported as Acknowledged alone or as AcknowledgedAndCompleted.
     */
    public static final String TASK_AND_DESTINATION_ELEMENT_VALUE_ACKNOWLEDGE = "Acknowledged";
    
    public static final String TASK_AND_DESTINATION_ELEMENT_VALUE_AC = "AcknowledgedAndCompleted";

}
