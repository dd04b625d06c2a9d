/*
 * Keeps the one in-memory table of tasks behind getInstance, with every method synchronized on
 * that instance. Unlike destinations, tasks hold no connection, so replacing or removing one only
 * drops the entry. isInterceptedIdentifier scans every task and every target on each call.
 */
package com.solnetro.interceptor.repository;

import com.solnetro.interceptor.model.task.TargetIdentifier;
import com.solnetro.interceptor.model.task.TaskDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;

/**
 * The tasks held on this NE, in memory, by XID in the order they were activated.
 */
public class TaskRepository {

    private static TaskRepository instance = null;

    /**
     * Insertion order is kept; saving an existing XID again replaces the task in its original
     * place.
     */
    private final Map<String, TaskDetails> tasks = new LinkedHashMap<>();

    public static synchronized TaskRepository getInstance() {
        if (instance == null) {
            instance = new TaskRepository();
        }
        return instance;
    }

    private TaskRepository() {
    }

    public synchronized TaskDetails findByXID(String XID) {
        return tasks.get(XID);
    }

    public synchronized List<TaskDetails> findAll() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void saveTask(TaskDetails task) {
        // A task whose XID is already stored replaces the old one without error.
        tasks.put(task.getXID(), task);
    }

    public synchronized void modifyTask(TaskDetails task) throws InstanceNotFoundException {
        // Only a stored XID can be modified; otherwise InstanceNotFoundException is thrown and
        // nothing changes.
        if (!tasks.containsKey(task.getXID())) {
            throw new InstanceNotFoundException("XID " + task.getXID() + " does not exist on NE");
        }
        tasks.put(task.getXID(), task);
    }

    public synchronized void removeTask(String XID) {
        // An XID that is not stored is ignored.
        tasks.remove(XID);
    }

    public synchronized void reset() {
        tasks.clear();
    }

    /**
     * The XIDs of the tasks that target this e164 number, or null when no task does.
     */
    public synchronized Set<String> isInterceptedIdentifier(String mobileNumber) {
        Set<String> xids = new HashSet<>();
        // Exact string match with no normalising; e.g. task A targeting X and task B targeting X
        // and Y give {A, B} for X, {B} for Y and null for any other number. The set drops repeats
        // when one task lists the number twice.
        for (TaskDetails task : tasks.values()) {
            for (TargetIdentifier target : task.getTargetIdentifiers()) {
                if (target.getMobileNumber() != null && target.getMobileNumber().equals(mobileNumber)) {
                    xids.add(task.getXID());
                }
            }
        }
        // Null, never an empty set, means no match, so callers have to test for null.
        return xids.isEmpty() ? null : xids;
    }
}
