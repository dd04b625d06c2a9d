/*
 * Stand-in for the maker's shutdown library, which no registry serves: calls every registered
 * listener from one JVM shutdown hook, so Ctrl-C stops a server cleanly.
 */
package com.solnetro.shutdown;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShutDownService {

    private static ShutDownService instance = null;

    private final List<ShutDownListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ShutDownService getInstance() {
        if (instance == null) {
            instance = new ShutDownService();
        }
        return instance;
    }

    private ShutDownService() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> listeners.forEach(ShutDownListener::shutDown), "ShutDownService"));
    }

    public void addShutDownListener(ShutDownListener listener) {
        listeners.add(listener);
    }
}
