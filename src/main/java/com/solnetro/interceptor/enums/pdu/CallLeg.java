/*
 * Two call legs mapped to int codes: ORG_LEG to 0 and TER_LEG to 1, returned by getDefinition.
 */
package com.solnetro.interceptor.enums.pdu;

public enum CallLeg {
    ORG_LEG(0),
    TER_LEG(1);

    private final int definition;

    private CallLeg(int definition) {
        this.definition = definition;
    }

    public int getDefinition() {
        return definition;
    }
}
