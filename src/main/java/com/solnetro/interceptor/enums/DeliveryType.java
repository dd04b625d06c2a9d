/*
 * Delivery types, each paired with a definition string equal to its name, plus Unknown as the
 * fallback for parsing.
 */
package com.solnetro.interceptor.enums;

public enum DeliveryType {
    X2Only("X2Only"),    // X2 PDUs only
    X3Only("X3Only"),    // X3 PDUs only
    X2andX3("X2andX3"),    // Both X2 and X3 PDUs
    Unknown("Unknown");

    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private DeliveryType(String definition) {
        this.definition = definition;
    }

    /**
     * The match is exact and case-sensitive, so "x2only" returns Unknown. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static DeliveryType getDeliveryType(String deliveryTypeString) {
        if (deliveryTypeString.equals(X2Only.getDefinition())) {
            return X2Only;
        } else if (deliveryTypeString.equals(X3Only.getDefinition())) {
            return X3Only;
        } else if (deliveryTypeString.equals(X2andX3.getDefinition())) {
            return X2andX3;
        } else {
            return Unknown;
        }
    }
}
