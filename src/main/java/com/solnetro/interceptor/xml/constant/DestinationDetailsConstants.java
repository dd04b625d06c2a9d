/*
 * Tag names for the elements that describe a destination and its delivery address, from the dId
 * down to the IPv4 address and the TCP or UDP port.
 */
package com.solnetro.interceptor.xml.constant;

public class DestinationDetailsConstants {
	public static final String DESTINATION_DETAILS_TAG_NAME = "destinationDetails";
	public static final String DID_TAG_NAME = "dId";
	public static final String DELIVERY_TYPE_TAG_NAME = "deliveryType";
	/**
	 * The constant name says ADDRESSES, but the tag is the singular deliveryAddress.
	 */
	public static final String DESTINATION_ADDRESSES_TAG_NAME = "deliveryAddress";
	public static final String IP_ADDRESS_AND_PORT_TAG_NAME = "ipAddressAndPort";
	public static final String IP_ADDRESS_TAG_NAME = "address";
	public static final String IPV4ADDRESS_TAG_NAME = "IPv4Address";
	public static final String PORT_TAG_NAME = "port";
	public static final String TCP_PORT_TAG_NAME = "TCPPort";
	public static final String UDP_PORT_TAG_NAME = "UDPPort";
	
}
