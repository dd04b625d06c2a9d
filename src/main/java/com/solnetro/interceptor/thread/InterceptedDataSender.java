package com.solnetro.interceptor.thread;

import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.model.pdu.DataPDU;
import com.solnetro.interceptor.model.task.TaskDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.tlv.appender.PDUMaker;
import com.solnetro.interceptor.tlv.constants.ConditionalAttributeConstant;
import com.solnetro.interceptor.util.Memory;
import com.solnetro.utils.bytearray.ByteArrayBuffer;
import com.solnetro.utils.bytearray.ByteArrayInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers the queued intercepted data as X2/X3 PDUs to every destination of each matched task,
 * then hands the data back to its pool.
 */
public class InterceptedDataSender extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(InterceptedDataSender.class);

    private static final int MAX_LENGTH_OF_PDU = 131072;

    private static final int[] CONDITIONAL_ATTRIBUTES = {
            ConditionalAttributeConstant.TYPE_OF_NFID,
            ConditionalAttributeConstant.TYPE_OF_SEQUENCE_NUMBER,
            ConditionalAttributeConstant.TYPE_OF_TIMESTAMP,
            ConditionalAttributeConstant.TYPE_OF_SOURCE_IPV4_ADDRESS,
            ConditionalAttributeConstant.TYPE_OF_DESTINATION_IPV4_ADDRESS,
            ConditionalAttributeConstant.TYPE_OF_SOURCE_PORT,
            ConditionalAttributeConstant.TYPE_OF_DESTINATION_PORT,
            ConditionalAttributeConstant.TYPE_OF_IP_PROTOCOL,
            ConditionalAttributeConstant.TYPE_OF_MATCHED_TARGET_IDENTIFIER,
            ConditionalAttributeConstant.TYPE_OF_MIME_CONTENT_TYPE,
            ConditionalAttributeConstant.TYPE_OF_MIME_CONTENT_TRANSFER_ENCODING,
            ConditionalAttributeConstant.TYPE_OF_ADDITIONAL_XID_RELATED_INFORMATION,
            ConditionalAttributeConstant.TYPE_OF_SDP_SESSION_DESCRIPTOR};

    private final LinkedBlockingQueue<InterceptedData> queue = new LinkedBlockingQueue<>();

    private final byte[] pdu = new byte[MAX_LENGTH_OF_PDU];

    private volatile boolean isRunning = true;

    public InterceptedDataSender() {
        setName("InterceptedDataSender");
    }

    public void saveData(InterceptedData data) {
        queue.add(data);
    }

    /**
     * Data queued before shutDown is still delivered.
     */
    @Override
    public void run() {
        while (isRunning || !queue.isEmpty()) {
            InterceptedData data;
            try {
                data = queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (data == null) {
                continue;
            }
            try {
                for (String XID : data.getTaskID()) {
                    TaskDetails task = TaskRepository.getInstance().findByXID(XID);
                    if (task != null && isDelivered(task.getDeliveryType(), data.getPduType())) {
                        send(data, task);
                    }
                }
            } catch (Exception e) {
                logger.error("Error in sending intercepted data {}", data, e);
            } finally {
                InterceptedData.freeInstance(data);
            }
        }
    }

    private static boolean isDelivered(DeliveryType deliveryType, PDUType pduType) {
        return deliveryType == DeliveryType.X2andX3
                || (deliveryType == DeliveryType.X2Only && pduType == PDUType.X2PDU)
                || (deliveryType == DeliveryType.X3Only && pduType == PDUType.X3PDU);
    }

    /**
     * Each destination gets every PDU cut for its transport, each with its own sequence number. A
     * failed send makes the destination reconnect and skips its remaining PDUs.
     */
    private void send(InterceptedData data, TaskDetails task) {
        PDUMaker maker = PDUMaker.getInstance();
        for (String DID : task.getListOfDIDs()) {
            DestinationDetails destination = DestinationRepository.getInstance().findByDID(DID);
            if (destination == null) {
                continue;
            }
            for (DataPDU dataPDU : destination.isTCP() ? data.getPduListTCP() : data.getPduListUDP()) {
                ByteArrayInterface payload = dataPDU.getPayload();
                int index = maker.appendHeader(data, pdu, payload.length, task.getXID());
                for (int attribute : CONDITIONAL_ATTRIBUTES) {
                    index = maker.appendConditionalAttribute(data, attribute, pdu, index);
                }
                ByteArrayInterface stream = new ByteArrayBuffer(pdu);
                stream.length = maker.appendPayload(pdu, index, data.getPayloadFormat(), payload);
                maker.appendNewSequenceNumber(Memory.getNextSequenceNumber(data.getPduType(), task.getXID(), DID, data.getNfID(), data.getCorrelationId()), stream);
                try {
                    destination.sendData(stream.data, stream.offset, stream.length);
                } catch (Exception e) {
                    logger.error("Error in sending to destination {}, reconnecting", DID, e);
                    destination.reconnect();
                    break;
                }
            }
        }
    }

    public void shutDown() {
        isRunning = false;
        logger.warn("{} stopped successfully", getName());
    }
}
