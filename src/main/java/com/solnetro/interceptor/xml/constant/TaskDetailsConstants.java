/*
 * Tag names for the task details element and its nested parts: the xId, the target identifiers,
 * the delivery type and the list of dIds.
 */
package com.solnetro.interceptor.xml.constant;

public class TaskDetailsConstants {
	
	public static final String TaskDetails_TAG_NAME = "taskDetails";
	
	/**
	 * ReportTaskIssueAppender also uses this constant for the xId element it writes first.
	 */
	public static final String XId_TAG_NAME = "xId";
	public static final String TargetIdentifiers_TAG_NAME = "targetIdentifiers";
	
		public static final String TargetIdentifier_TAG_NAME = "targetIdentifier";
		public static final String DeliveryType_TAG_NAME = "deliveryType";
		public static final String ListOfDIDs_TAG_NAME = "listOfDIDs";
		public static final String E164Number_TAG_NAME = "e164Number";
		public static final String DId_TAG_NAME = "dId";

}
