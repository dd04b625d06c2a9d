package com.solnetro.interceptor.tlv.constants;

/**
 * Type codes for the TLV conditional attributes. Each value must stay unique, as the T field alone
 * says how to read the value that follows.
 */
public class ConditionalAttributeConstant {
    public static final int TYPE_OF_PROPRIETARY_ATTRIBUTE = 4;              //T of T L V struture for Proprietary Attribute
    public static final int TYPE_OF_DOMAIN_ID = 5;                          //T of T L V struture for Domain ID
    public static final int TYPE_OF_NFID = 6;                               //T of T L V struture for NFID
    public static final int TYPE_OF_INTERCEPTION_POINT_ID = 7;              //T of T L V struture for Interception Point ID
    public static final int TYPE_OF_SEQUENCE_NUMBER = 8;                    //T of T L V struture for Sequence
    public static final int TYPE_OF_TIMESTAMP = 9;
    public static final int TYPE_OF_SOURCE_IPV4_ADDRESS = 10;
    public static final int TYPE_OF_DESTINATION_IPV4_ADDRESS = 11;
    public static final int TYPE_OF_SOURCE_IPV6_ADDRESS = 12;
    public static final int TYPE_OF_DESTINATION_IPV6_ADDRESS = 13;
    public static final int TYPE_OF_SOURCE_PORT = 14;
    public static final int TYPE_OF_DESTINATION_PORT = 15;
    public static final int TYPE_OF_IP_PROTOCOL = 16;
    public static final int TYPE_OF_MATCHED_TARGET_IDENTIFIER = 17;
    public static final int TYPE_OF_OTHER_TARGET_IDENTIFIER = 18;
    public static final int TYPE_OF_MIME_CONTENT_TYPE = 19;                  //T of T L V for constant MIME content
    /**
     * Codes 19 and 20 pair with MIME_TYPE and MIME_TRANSFER_TYPE below, which hold fixed values.
     */
    public static final int TYPE_OF_MIME_CONTENT_TRANSFER_ENCODING = 20;                  //T of T L V for MIME content transfer encoding is always binary
    public static final int TYPE_OF_ADDITIONAL_XID_RELATED_INFORMATION = 21;
    public static final int TYPE_OF_SDP_SESSION_DESCRIPTOR = 22;

    public static final String MIME_TYPE = "text/plain";                    // for constant We are fixing it as text/plain
    public static final String MIME_TRANSFER_TYPE = "binary";               //For mime Encoding type we are fixing it as binary
    /**
     * Encoded with the platform default charset; the text is plain ASCII, so the bytes match in
     * any ASCII-compatible charset.
     */
    public static final byte[] CALL_LEG = "callLeg".getBytes();             //for  additional XID-related information we are fixing it as callLeg
}
