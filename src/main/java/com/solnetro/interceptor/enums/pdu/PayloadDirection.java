package com.solnetro.interceptor.enums.pdu;

public enum PayloadDirection {
    /**
     * Codes run from 0 to 5 in declaration order. Keepalive takes 0, and the others give payload
     * direction. getDefinition returns a boxed Integer.
     */
    Keepalive(0x00),
    UnknownDirection(0x01),        // the direction of the payload cannot be determined
    ToTarget(0x02),                // the payload was sent towards the target
    FromTarget(0x03),              // the payload was sent from the target
    BothDirection(0x04),           // the payload was sent in both directions
    NotApplicable(0x05);           // for PDUs that have no specific direction

    private final Integer definition;

    PayloadDirection(Integer definition) {
        this.definition = definition;
    }

    public Integer getDefinition() {
        return definition;
    }
}
