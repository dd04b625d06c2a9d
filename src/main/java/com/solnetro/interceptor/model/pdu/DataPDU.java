/*
 * Keeps a shared pool of reusable DataPDU objects, each holding one ByteArrayInterface payload.
 * getInstance takes a pooled object or builds a new one, and freeInstance clears the payload and
 * returns the object to the pool, which holds at most 1000 entries.
 */
package com.solnetro.interceptor.model.pdu;

import com.solnetro.utils.bytearray.ByteArrayInterface;

import java.util.LinkedList;

public class DataPDU {
    /**
     * Shared by all threads; every access goes through the two static synchronized methods, which
     * lock on the class.
     */
    private static final LinkedList<DataPDU> freeQueue = new LinkedList<>();
    public static final int MAX_PAYLOAD_LENGTH_UDP = 900;
    public static final int MAX_PAYLOAD_LENGTH_TCP = 65000;
    private ByteArrayInterface payload = null;

    public static synchronized DataPDU getInstance() {
        DataPDU instance = freeQueue.poll();
        if (instance == null)
            return new DataPDU();
        return instance;
    }

    public static synchronized void freeInstance(DataPDU instance) {
        if ((instance == null) || (freeQueue.size() >= 1000))
            return;
        instance.reset();
        freeQueue.offer(instance);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DataPDU() {
    }

    private void reset() {
        payload = null;
    }

    public ByteArrayInterface getPayload() {
        return this.payload;
    }

    public void setPayload(ByteArrayInterface payload) {
        this.payload = payload;
    }
}
