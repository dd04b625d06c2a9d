/*
 * Tag names used to report overall status: NE status details, task and destination status entries,
 * and the list wrappers that hold task and destination response details or their identifiers.
 */
package com.solnetro.interceptor.xml.constant;

public class GetAllDetailsConstants {

	// Get All Details tags
	public static final String NE_STATUS_DETAILS_TAG = "neStatusDetails";
	
	public static final String TASK_STATUS_TAG = "taskStatus";
	public static final String DESTINATION_STATUS_TAG = "destinationStatus";
	public static final String PROVISIONING_STATUS_TAG = "provisioningStatus";
	public static final String DESTINATION_DELIVERY_STATUS_TAG = "destinationDeliveryStatus";
	
	public static final String NE_STATUS_TAG = "neStatus";
	public static final String LIST_OF_FAULTS_TAG = "listOfFaults";

	
	public static final String LIST_OF_TASK_DETAILS_TAG = "listOfTaskResponseDetails";
	public static final String LIST_OF_DESTINATION_DETAILS_TAG = "listOfDestinationResponseDetails";
	public static final String TASK_RESPONSE_DETAILS_TAG = "taskResponseDetails"; 
	public static final String DESTINATION_RESPONSE_DETAILS_TAG = "destinationResponseDetails";
	
	/**
	 * These two tags begin with an upper-case L, unlike listOfTaskResponseDetails and the other
	 * list tags here, so they must be written exactly as shown.
	 */
	public static final String LIST_OF_XID_TAG = "ListOfXIDs";
	public static final String LIST_OF_DID_TAG = "ListOfDIDs";
}
