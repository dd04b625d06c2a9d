/*
 * Carries only a task XID beyond the inherited header fields; XID has no default, so toString
 * prints "XID: null" until it is set.
 */
package com.solnetro.interceptor.model.task;

import com.solnetro.interceptor.model.X1CommandHeader;

public class TaskRequest extends X1CommandHeader {

    /**
     * Task Id for the task
     */
    private String XID;

    @Override
    public String toString() {
        return "XID: " + XID;
    }

    public String getXID() {
        return XID;
    }

    public void setXID(String XID) {
        this.XID = XID;
    }
}
