/*
 * Four PDU kinds, each returning an Integer code from getDefinition, numbered 0x01 to 0x04 in
 * declaration order.
 */
package com.solnetro.interceptor.enums.pdu;

public enum PDUType {
    X2PDU(0x01),
    X3PDU(0x02),
    Keepalive(0x03),
    KeepaliveAcknowledge(0x04);
    private final Integer definition;

    PDUType(Integer definition) {
        this.definition = definition;
    }

    public Integer getDefinition() {
        return definition;
    }
}
