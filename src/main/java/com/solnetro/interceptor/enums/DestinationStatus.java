/*
 * Destination states, each with a definition string. DeliveryFaults maps to lower-case
 * "deliveryFaults", unlike its constant name.
 */
package com.solnetro.interceptor.enums;

public enum DestinationStatus {
    unknown("unknown"),
    activeAndWorking("activeAndWorking"),
    DeliveryFaults("deliveryFaults");

    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private DestinationStatus(String definition) {
        this.definition = definition;
    }
}
