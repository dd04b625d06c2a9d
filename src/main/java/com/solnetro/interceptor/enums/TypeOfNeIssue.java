package com.solnetro.interceptor.enums;

/**
 * Definitions equal the constant names. There is no string lookup here, unlike DeliveryType.
 */
public enum TypeOfNeIssue {
    unknown("unknown"),
    FaultCleared("FaultCleared"),  //  Fault has cleared on NE or intercept function
    FaultReport("FaultReport"),   //  Fault has been detected on NE or intercept function
    Alert("Alert"),
    Warning("Warning");

    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private TypeOfNeIssue(String definition) {
        this.definition = definition;
    }
}
