/*
 * Three NE status values, each returning its constant name as its definition string.
 */
package com.solnetro.interceptor.enums;

public enum NEStatus {
    unknown("unknown"),
    OK("OK"),
    Faults("Faults");

    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private NEStatus(String definition) {
        this.definition = definition;
    }
}
