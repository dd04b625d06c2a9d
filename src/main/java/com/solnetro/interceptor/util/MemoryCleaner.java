/*
 * Runs one background thread that removes a call's state from Memory after the call ends.
 * addToQueue puts call IDs on a static blocking queue. The thread is started by the constructor on
 * the first getInstance call and takes the IDs one at a time. For each ID it drops the
 * call-to-correlation entry, then every sequence counter whose key is recorded for that
 * correlation ID, then the key set itself.
 */
package com.solnetro.interceptor.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryCleaner extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(
            MemoryCleaner.class);
    private static MemoryCleaner instance;
    public static LinkedBlockingQueue<String> keysOfCallerIDNeedToRemove = new LinkedBlockingQueue<>();

    public static synchronized MemoryCleaner getInstance() {
        if (instance == null) {
            instance = new MemoryCleaner();
        }
        return instance;
    }

    private boolean isRunning = false;

    private MemoryCleaner() {
        setName("MemoryCleaner");
        start();
    }

    public synchronized void addToQueue(String key) {
        keysOfCallerIDNeedToRemove.add(key);
    }

    @Override
    public void run() {
        isRunning = true;
        logger.debug("Memory cleaner is started");
        while (isRunning) {
            try {
                // take blocks while the queue is empty. A call ID without a correlation entry is
                // consumed, and only the map sizes are logged for it.
                String callId = keysOfCallerIDNeedToRemove.take();
                Long correlationID = Memory.mapOfCallToCorrelationId.remove(callId);
                if (correlationID != null) {
                    logger.info("Cleaning key {} from mapOfCallToCorrelationId", correlationID);
                    Map<String, String> matchedKeys = Memory.correlationIDToKeys.get(correlationID);
                    if (matchedKeys != null && !matchedKeys.isEmpty()) {
                        Iterator<Map.Entry<String, String>> iterator = matchedKeys.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Memory.mapOfKeyToSequenceNumber.remove(iterator.next().getKey());
                        }
                        // The key set is removed only after its counters because it is the only
                        // link from a correlation ID to those counter keys.
                        Memory.correlationIDToKeys.remove(correlationID);
                    }
                }
                logger.info("mapOfCallToCorrelationId size:{}, mapOfKeyToSequenceNumber size:{}",
                        Memory.mapOfCallToCorrelationId.size(), Memory.mapOfKeyToSequenceNumber.size());
            } catch (Exception e) {
                logger.error("Got exception in cleaning memory", e);
                // Only the interrupt of shutdown ends the thread; any other failure skips one key.
                if (e instanceof InterruptedException) {
                    interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Clearing the flag alone would leave the thread blocked in take. The interrupt makes take
     * throw, so run reaches its break.
     */
    public void shutdown() {
        isRunning = false;
        this.interrupt();
        logger.warn("{} stopped successfully", getName());
    }

}
