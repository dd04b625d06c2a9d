/*
 * Holds static state shared across calls. Each call ID maps to a correlation ID, and each
 * correlation ID maps to the set of sequence keys built under it, while the counters themselves
 * live in a third map. The per-correlation key set lets MemoryCleaner remove all of a call's
 * counters in one pass. Cleanup is only queued here and runs later on the cleaner thread.
 */
package com.solnetro.interceptor.util;

import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.utils.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Memory {

    private static Logger logger = LoggerFactory.getLogger(Memory.class);

    public static List<ErrorInformation> neErrors = new ArrayList<>();
    public static Map<Long, ConcurrentHashMap<String, String>> correlationIDToKeys = new ConcurrentHashMap<>();
    public static Map<String, Long> mapOfCallToCorrelationId = new ConcurrentHashMap<>();
    public static Map<String, Integer> mapOfKeyToSequenceNumber = new ConcurrentHashMap<>();

    public static Long getCorrelationIdFromCallIdOrAddNew(String callId) {
        // computeIfAbsent on the concurrent map runs the ID generator only for an absent call ID,
        // so repeated or concurrent lookups share the first correlation ID.
        return mapOfCallToCorrelationId.computeIfAbsent(callId, id -> Functions.getVBNextSequenceID());
    }

    public static Integer getNextSequenceNumber(PDUType pduType, String XID, String DID, String NFID, Long correlationID) {
        ConcurrentHashMap<String, String> keysForCorrelationID = correlationIDToKeys.computeIfAbsent(correlationID, id -> new ConcurrentHashMap<>());
        String key = pduType + ";" + XID + ";" + DID + ";" + NFID + ";" + correlationID;
        keysForCorrelationID.put(key, key);
        // merge stores 0 for a new key and otherwise adds one, so successive calls with the same
        // five values return 0, 1, 2 and so on.
        return mapOfKeyToSequenceNumber.merge(key, 0, (lastSeqNo, first) -> lastSeqNo + 1);
    }

    public static void cleanMemoryByKey(String callId) {
        MemoryCleaner.getInstance().addToQueue(callId);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        Memory.logger = logger;
    }
}
