/*
 * Scheduled keepalive entry for one destination ID, for use in a java.util.concurrent DelayQueue.
 * It becomes due when the clock reaches nextAvailable. resetDelay moves that due time forward and
 * advances the sequence number.
 */
package com.solnetro.interceptor.model;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class TCPKeepAlive implements Delayed  {
    public static final int LENGTH_OF_THE_HEADER = 48;
    private String did;
    private long nextAvailable ;
    private int sequenceNumber;

    public TCPKeepAlive(String did) {
        this.did = did;
        this.nextAvailable = System.currentTimeMillis();
        this.sequenceNumber = -1;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The result is negative once the due time has passed, which makes the entry available.
        long diff = nextAvailable-System.currentTimeMillis();
        return unit.convert(diff,TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Assumes the other object is also a TCPKeepAlive; any other Delayed type throws
        // ClassCastException.
        return Long.compare(this.nextAvailable, ((TCPKeepAlive) o).nextAvailable);
    }

    /**
     * Adds the delay to the previous due time, not to the current time, so a late pass does not
     * push later ones back. The sequence number starts at -1, so the first call makes it 0.
     */
    public void resetDelay(long delay){
        this.nextAvailable+=delay;
        sequenceNumber++;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
