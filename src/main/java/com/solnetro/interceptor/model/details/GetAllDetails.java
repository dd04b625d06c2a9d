/*
 * Bundles, on top of the inherited X1CommandHeader fields, one NEStatusDetails with a list of
 * TaskDetails and a list of DestinationDetails, each read and replaced through a plain getter and
 * setter pair.
 */
package com.solnetro.interceptor.model.details;

import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.task.TaskDetails;

import java.util.List;

public class GetAllDetails extends X1CommandHeader {

    /**
     * No constructor sets these three fields, so each stays null until its setter runs and callers
     * must check before iterating.
     */
    private NEStatusDetails neStatusDetails;

    private List<TaskDetails> tasks;

    private List<DestinationDetails> destinations;

    public NEStatusDetails getNeStatusDetails() {
        return neStatusDetails;
    }

    public void setNeStatusDetails(NEStatusDetails neStatusDetails) {
        this.neStatusDetails = neStatusDetails;
    }

    public List<TaskDetails> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskDetails> tasks) {
        this.tasks = tasks;
    }

    public List<DestinationDetails> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<DestinationDetails> destinations) {
        this.destinations = destinations;
    }
}
