/*
 * Four provisioning states. Each getDefinition string equals the constant's name, so name() and
 * getDefinition give the same text.
 */
package com.solnetro.interceptor.enums;

public enum ProvisioningStatus {
    unknown("unknown"),
    awaitingProvisioning("awaitingProvisioning"),
    failed("failed"),
    complete("complete");
    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private ProvisioningStatus(String definition) {
        this.definition = definition;
    }
}
