/*
 * Keeps the one in-memory table of destinations behind getInstance, with every method synchronized
 * on that instance. Saving, modifying, removing and resetting all pass the replaced or dropped
 * entry to disconnect, so an entry's connection is closed when the entry leaves the table.
 * modifyDestination reuses saveDestination under the same lock.
 */
package com.solnetro.interceptor.repository;

import com.solnetro.interceptor.model.destination.DestinationDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.InstanceNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The destinations held on this NE, in memory, by DID in the order they were created. A
 * destination that is replaced or removed closes its connection.
 */
public class DestinationRepository {

    private static DestinationRepository instance = null;

    private final Logger logger = LoggerFactory.getLogger(DestinationRepository.class);

    /**
     * Insertion order is kept; saving an existing DID again replaces the value but leaves it in
     * its original place.
     */
    private final Map<String, DestinationDetails> destinations = new LinkedHashMap<>();

    public static synchronized DestinationRepository getInstance() {
        if (instance == null) {
            instance = new DestinationRepository();
        }
        return instance;
    }

    private DestinationRepository() {
    }

    public synchronized DestinationDetails findByDID(String DID) {
        return destinations.get(DID);
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    public synchronized List<DestinationDetails> findAll() {
        return new ArrayList<>(destinations.values());
    }

    public synchronized void saveDestination(DestinationDetails destination) {
        // put returns the destination stored under the same DID before, or null for a new DID, in
        // which case disconnect does nothing.
        disconnect(destinations.put(destination.getDID(), destination));
    }

    public synchronized void modifyDestination(DestinationDetails destination) throws InstanceNotFoundException {
        // Only a DID already stored can be modified; otherwise nothing changes and nothing is
        // closed.
        if (!destinations.containsKey(destination.getDID())) {
            throw new InstanceNotFoundException("DID " + destination.getDID() + " does not exist on NE");
        }
        saveDestination(destination);
    }

    public synchronized void removeDestination(String DID) {
        disconnect(destinations.remove(DID));
    }

    public synchronized void reset() {
        // Every entry is closed before the map is emptied; a failure on one does not stop the
        // rest.
        destinations.values().forEach(this::disconnect);
        destinations.clear();
    }

    private void disconnect(DestinationDetails destination) {
        try {
            if (destination != null) {
                destination.disconnect();
            }
        } catch (IOException e) {
            // An IOException from closing is logged and not rethrown, so saving or removing still
            // completes.
            logger.error("Error in closing destination {}", destination.getDID(), e);
        }
    }
}
