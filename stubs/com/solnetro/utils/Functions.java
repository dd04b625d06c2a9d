/*
 * Stand-in for the maker's utility library, which no registry serves: the two helpers the
 * interceptor calls.
 */
package com.solnetro.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Functions {

    private static final AtomicLong sequence = new AtomicLong();

    /**
     * The stack of the method that called this one, one frame a line.
     */
    public static String getStackTrace() {
        StringBuilder trace = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (int i = 2; i < elements.length; i++) {
            trace.append("\n\tat ").append(elements[i]);
        }
        return trace.toString();
    }

    /**
     * A new number on every call, counting up from 1.
     */
    public static long getVBNextSequenceID() {
        return sequence.incrementAndGet();
    }
}
