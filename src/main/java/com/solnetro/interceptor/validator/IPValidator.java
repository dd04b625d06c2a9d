/*
 * Reports whether an address is in the configured list of valid IPs.
 */
package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.config.LIConfig;

public class IPValidator {
    public static boolean validate(String ip) {
        return LIConfig.getInstance().getValidIps().contains(ip);

    }
}
