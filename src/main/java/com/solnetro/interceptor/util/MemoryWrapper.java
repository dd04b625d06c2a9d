/*
 * Wraps a value together with the time of its last read or write. getValue and setValue both
 * refresh that time, while getLastAccessTime leaves it unchanged.
 */
package com.solnetro.interceptor.util;

public class MemoryWrapper<V> {
    private V value;
    private long lastAccessTime;

    public MemoryWrapper(V value) {
        this.value = value;
        lastAccessTime = System.currentTimeMillis();
    }

    public V getValue() {
        lastAccessTime = System.currentTimeMillis();
        return value;
    }

    public void setValue(V value) {
        this.value = value;
        lastAccessTime = System.currentTimeMillis();
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }
}
