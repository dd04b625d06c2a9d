/*
 * TCP and UDP with their standard IP protocol numbers, 0x06 (6) and 0x11 (17), stored as Integer.
 */
package com.solnetro.interceptor.enums.pdu;

public enum IPProtocol {
    TCP(0x06),
    UDP(0x11);
    private final Integer definition;

    private IPProtocol(Integer definition) {
        this.definition = definition;
    }

    public Integer getDefinition() {
        return definition;
    }
}
