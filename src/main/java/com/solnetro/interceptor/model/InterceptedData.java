/*
 * Pooled holder for one intercepted packet: its addressing and interception metadata plus a
 * payload that is copied into an internal buffer and then split into DataPDU chunks twice, once
 * against the TCP size limit and once against the UDP limit. getInstance and freeInstance hand
 * objects out of and back into a static free queue. reset() returns every chunk to the DataPDU
 * pool and restores default values, so callers must set all fields they need after getInstance.
 * Callers must not use an object, or the chunk lists taken from it, after passing it to
 * freeInstance.
 */
package com.solnetro.interceptor.model;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.pdu.CallLeg;
import com.solnetro.interceptor.enums.pdu.IPProtocol;
import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.enums.pdu.PayloadDirection;
import com.solnetro.interceptor.enums.pdu.PayloadFormat;
import com.solnetro.interceptor.model.pdu.DataPDU;
import com.solnetro.utils.bytearray.ByteArray;
import com.solnetro.utils.bytearray.ByteArrayBuffer;
import com.solnetro.utils.bytearray.ByteArrayInterface;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class InterceptedData {
    /**
     * Shared by all threads; only the two synchronized static methods touch it.
     */
    private static final LinkedList<InterceptedData> freeQueue = new LinkedList<>();

    /**
     * Reuses a pooled object when one is free and otherwise builds a new one. Either way the
     * object has been through reset().
     */
    public static synchronized InterceptedData getInstance() {
        InterceptedData instance = freeQueue.poll();
        if (instance == null) {
            return new InterceptedData();
        }
        return instance;
    }

    /**
     * A null argument is ignored. Once the queue already holds 1000 objects, the instance is
     * dropped without being reset, and its chunks are not returned to the DataPDU pool.
     */
    public static synchronized void freeInstance(InterceptedData instance) {
        if (instance != null && freeQueue.size() < 1000) {
            instance.reset();
            freeQueue.offer(instance);
            return;
        }
    }

    /**
     * Each chunk is handed back to DataPDU before the lists are cleared, because clearing first
     * would lose the references. Only the fields listed here are restored. Source and destination
     * address, ports and matched target identifiers keep the values from the previous use. The
     * timestamp becomes the time of the reset, so a reused object carries the time it was freed
     * until setTimestamp is called.
     */
    private void reset() {
        for (DataPDU pdu : pduListUDP) {
            DataPDU.freeInstance(pdu);
        }
        for (DataPDU pdu : pduListTCP) {
            DataPDU.freeInstance(pdu);
        }
        pduListUDP.clear();
        pduListTCP.clear();

        pduType = PDUType.Keepalive;
        payloadFormat = PayloadFormat.RTPPacket;
        payloadDirection = PayloadDirection.Keepalive;
        interceptionIDs = null;
        correlationId = 0l;
        timestamp = System.currentTimeMillis();
        ipProtocol = IPProtocol.UDP;
        sdpMessage = null;
        mimeContentType = null;
        mimeContentTransferEncoding = null;
        callLeg = null;
        buffer.reset();
    }

    /**
     * Fixed for every instance at construction.
     */
    private final int version;
    private PDUType pduType;
    private Collection<String> interceptionIDs;
    private PayloadFormat payloadFormat;
    private PayloadDirection payloadDirection;
    private String sourceIpAddress;
    private String destinationIpAddress;
    private Integer sourcePort;
    private Integer destinationPort;
    private Collection<String> matchedTargetIdentifier;
    private final List<DataPDU> pduListUDP = new LinkedList<>();
    private final List<DataPDU> pduListTCP = new LinkedList<>();
    private Long correlationId;
    private Long timestamp;
    /**
     * Read from LIConfig once, when the object is created. Pooled objects keep the value they were
     * built with even if the configuration later changes.
     */
    private final String nfID;

    private final ByteArrayInterface buffer;
    private String sdpMessage;
    private String mimeContentType;
    private String mimeContentTransferEncoding;
    private CallLeg callLeg;
    private IPProtocol ipProtocol;

    private InterceptedData() {
        this.version = 1280;
        this.nfID = LIConfig.getInstance().getNeID();
        buffer = new ByteArray();
        reset();
    }

    public int getVersion() {
        return version;
    }

    public PDUType getPduType() {
        return pduType;
    }

    public void setPduType(PDUType pduType) {
        this.pduType = pduType;
    }

    /**
     * Returns the collection given to setInterceptionIDs, or null after a reset.
     */
    public Collection<String> getTaskID() {
        return interceptionIDs;
    }

    public Long getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(Long correlationId) {
        this.correlationId = correlationId;
    }

    public String getNfID() {
        return nfID;
    }

    public void setInterceptionIDs(Collection<String> interceptionIDs) {
        this.interceptionIDs = interceptionIDs;
    }

    public PayloadFormat getPayloadFormat() {
        return payloadFormat;
    }

    public void setPayloadFormat(PayloadFormat payloadFormat) {
        this.payloadFormat = payloadFormat;
    }

    public PayloadDirection getPayloadDirection() {
        return payloadDirection;
    }

    public void setPayloadDirection(PayloadDirection payloadDirection) {
        this.payloadDirection = payloadDirection;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Copies the bytes into the internal buffer and rebuilds both chunk lists from that copy. The
     * old lists are cleared here without returning their chunks to the DataPDU pool.
     */
    public void setPayload(byte[] data, int offset, int length) {
        buffer.reset();
        buffer.append(data, offset, length);
        pduListUDP.clear();
        pduListTCP.clear();
        setPayload(true);
        setPayload(false);
    }

    /**
     * A null array throws NullPointerException when its length is read.
     */
    public void setPayload(byte[] data) {
        setPayload(data, 0, data.length);
    }

    /**
     * Cuts the buffer into consecutive chunks of at most the protocol's limit; every chunk is full
     * except possibly the last. For example, with a limit of 1000 and 2500 buffered bytes, the
     * chunks start at offsets 0, 1000 and 2000 and have lengths 1000, 1000 and 500. An empty
     * payload skips the loop and leaves the list empty.
     */
    private void setPayload(boolean isTCP) {
        int maxLengthOfPDU =  isTCP ? DataPDU.MAX_PAYLOAD_LENGTH_TCP:DataPDU.MAX_PAYLOAD_LENGTH_UDP;
        int inserted = 0;
        while (inserted < buffer.length) {
            DataPDU pdu = DataPDU.getInstance();
            // The chunk is given the buffer's backing array with an offset and length into it, not
            // a separate array of its own.
            ByteArrayInterface pduData = new ByteArrayBuffer(buffer.data);
            pduData.offset = buffer.offset + inserted;
            pduData.length = Math.min(buffer.length - inserted, maxLengthOfPDU);
            pdu.setPayload(pduData);
            inserted += pduData.length;
            if(isTCP) {
                pduListTCP.add(pdu);
            }else {
                pduListUDP.add(pdu);
            }
        }
    }

    public String getSourceIpAddress() {
        return sourceIpAddress;
    }

    public void setSourceIpAddress(String sourceIpAddress) {
        this.sourceIpAddress = sourceIpAddress;
    }

    public String getDestinationIpAddress() {
        return destinationIpAddress;
    }

    public void setDestinationIpAddress(String destinationIpAddress) {
        this.destinationIpAddress = destinationIpAddress;
    }

    public Integer getSourcePort() {
        return sourcePort;
    }

    public void setSourcePort(Integer sourcePort) {
        this.sourcePort = sourcePort;
    }

    public Integer getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(Integer destinationPort) {
        this.destinationPort = destinationPort;
    }

    public Collection<String> getMatchedTargetIdentifier() {
        return matchedTargetIdentifier;
    }

    public void setMatchedTargetIdentifier(Collection<String> matchedTargetIdentifier) {
        this.matchedTargetIdentifier = matchedTargetIdentifier;
    }

    /**
     * Returns the live list. Changes made by the caller affect this object, and reset() empties
     * it.
     */
    public List<DataPDU> getPduListTCP() {
        return pduListTCP;
    }
    public List<DataPDU> getPduListUDP() {
        return pduListUDP;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public IPProtocol getIpProtocol() {
        return ipProtocol;
    }

    public void setIpProtocol(IPProtocol ipProtocol) {
        this.ipProtocol = ipProtocol;
    }

    public String getSdpMessage() {
        return sdpMessage;
    }

    public void setSdpMessage(String sdpMessage) {
        this.sdpMessage = sdpMessage;
    }

    public String getMimeContentType() {
        return mimeContentType;
    }

    public String getMimeContentTransferEncoding() {
        return mimeContentTransferEncoding;
    }

    public void setMimeContentType(String mimeContentType) {
        this.mimeContentType = mimeContentType;
    }

    public void setMimeContentTransferEncoding(String mimeContentTransferEncoding) {
        this.mimeContentTransferEncoding = mimeContentTransferEncoding;
    }

    public CallLeg getCallLeg() {
        return callLeg;
    }

    public void setCallLeg(CallLeg callLeg) {
        this.callLeg = callLeg;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InterceptedData{");
        sb.append("\n\t            version=").append(version);
        sb.append("\n\t            pduType=").append(pduType);
        sb.append("\n\t            interceptionIDs=").append(interceptionIDs);
        sb.append("\n\t            payloadFormat=").append(payloadFormat);
        sb.append("\n\t            payloadDirection=").append(payloadDirection);
        sb.append("\n\t            sourceIpAddress='").append(sourceIpAddress).append('\'');
        sb.append("\n\t            destinationIpAddress='").append(destinationIpAddress).append('\'');
        sb.append("\n\t            sourcePort=").append(sourcePort);
        sb.append("\n\t            destinationPort=").append(destinationPort);
        sb.append("\n\t            matchedTargetIdentifier=").append(matchedTargetIdentifier);
        // Only the chunk counts are printed, not the chunk contents.
        sb.append("\n\t            pduListUDP=").append(pduListUDP.size());
        sb.append("\n\t            pduListTCP=").append(pduListTCP.size());
        sb.append("\n\t            correlationId=").append(correlationId);
        sb.append("\n\t            timestamp=").append(timestamp);
        sb.append("\n\t            nfID='").append(nfID).append('\'');
        sb.append("\n\t            buffer=").append(buffer);
        sb.append("\n\t            sdpMessage='").append(sdpMessage).append('\'');
        sb.append("\n\t            mimeContentType='").append(mimeContentType).append('\'');
        sb.append("\n\t            mimeContentTransferEncoding='").append(mimeContentTransferEncoding).append('\'');
        sb.append("\n\t            callLeg=").append(callLeg);
        sb.append("\n\t            ipProtocol=").append(ipProtocol);
        sb.append("\n}");
        return sb.toString();
    }

}
