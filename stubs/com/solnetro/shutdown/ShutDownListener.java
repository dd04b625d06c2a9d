/*
 * Stand-in for the maker's shutdown library, which no registry serves: what ShutDownService calls
 * when the JVM stops.
 */
package com.solnetro.shutdown;

public interface ShutDownListener {

    void shutDown();
}
