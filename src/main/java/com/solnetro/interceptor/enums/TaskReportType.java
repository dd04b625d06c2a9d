/*
 * Task report kinds with display strings. Several use spaces and a different case, such as
 * "Non-terminating fault", so their getDefinition and name() differ.
 */
package com.solnetro.interceptor.enums;

public enum TaskReportType {
    unknown("unknown"),
    Warning("Warning"),
    NonTerminatingFault("Non-terminating fault"),
    TerminatingFault("Terminating fault"),
    ImplicitDeactivation("Implicit Deactivation"),
    Actioned("Actioned"),
    Failed("Failed");
    private final String definition;

    public String getDefinition() {
        return definition;
    }

    private TaskReportType(String definition) {
        this.definition = definition;
    }
}
