/*
 * Three payload formats with Integer codes from getDefinition. The codes are not contiguous: 0x08,
 * 0x09, then 0x0f.
 */
package com.solnetro.interceptor.enums.pdu;

public enum PayloadFormat {
    RTPPacket(0x08),
    SIPMessage(0x09),
    MIMEMessage(0x0f);
    private final Integer definition;

    private PayloadFormat(Integer definition) {
        this.definition = definition;
    }

    public Integer getDefinition() {
        return definition;
    }
}
