/*
 * Accepts intercepted data only when the object, its UDP and TCP PDU lists, payload format, task
 * ID and payload direction are all non-null.
 */
package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.model.InterceptedData;

public class ValidateInterceptedData {
    public static boolean validate(InterceptedData data) {
        if (data == null) return false;
        if (data.getPduListUDP() == null || data.getPduListTCP() == null || data.getPayloadFormat() == null || data.getTaskID() == null || data.getPayloadDirection() == null)
            return false;
        return true;
    }
}
