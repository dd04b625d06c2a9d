package com.solnetro.interceptor.thread;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.model.TCPKeepAlive;
import com.solnetro.interceptor.model.destination.DestinationDetails;
import com.solnetro.interceptor.repository.DestinationRepository;
import com.solnetro.interceptor.tlv.appender.PDUMaker;
import com.solnetro.utils.bytearray.ByteArray;
import com.solnetro.utils.bytearray.ByteArrayInterface;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With keepalive enabled, sends each TCP destination a keepalive PDU every time.p1.in.minute
 * minutes. The acknowledges that came since the last one mark the destination as responding; one
 * silent past time.p2.in.minute is reconnected instead.
 */
public class TCPKeepAliveSender extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(TCPKeepAliveSender.class);

    private static TCPKeepAliveSender instance = null;

    private final DelayQueue<TCPKeepAlive> keepAlives = new DelayQueue<>();

    private final ByteArrayInterface stream = new ByteArray();

    private volatile boolean isRunning = true;

    public static synchronized TCPKeepAliveSender getInstance() {
        if (instance == null) {
            instance = new TCPKeepAliveSender();
        }
        return instance;
    }

    private TCPKeepAliveSender() {
        setName("TCPKeepAliveSender");
    }

    public void saveKeepAliveSending(TCPKeepAlive keepAlive) {
        keepAlives.add(keepAlive);
    }

    public void removeKeepAlive(String DID) {
        keepAlives.removeIf(keepAlive -> keepAlive.getDid().equals(DID));
    }

    @Override
    public void run() {
        if (!LIConfig.getInstance().isKeepaliveEnabled()) {
            logger.info("Keepalive is disabled");
            return;
        }
        while (isRunning) {
            TCPKeepAlive keepAlive;
            try {
                keepAlive = keepAlives.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (keepAlive == null) {
                continue;
            }
            DestinationDetails destination = DestinationRepository.getInstance().findByDID(keepAlive.getDid());
            if (destination == null) {
                continue;
            }
            keepAlive.resetDelay(LIConfig.getInstance().getTIME_P1() * 60L * 1000L);
            try {
                readAcknowledges(destination);
                if (destination.isDead()) {
                    logger.warn("Destination {} is not responding, reconnecting", keepAlive.getDid());
                    destination.reconnect();
                } else {
                    PDUMaker.getInstance().appendForKeepAlive(stream);
                    PDUMaker.getInstance().appendNewSequenceNumber(keepAlive.getSequenceNumber(), stream);
                    destination.sendData(stream.data, stream.offset, stream.length);
                }
            } catch (Exception e) {
                logger.error("Error in sending keepalive to destination {}", keepAlive.getDid(), e);
            }
            keepAlives.add(keepAlive);
        }
    }

    /**
     * Reads the PDUs the destination has sent without waiting for more.
     */
    private void readAcknowledges(DestinationDetails destination) throws Exception {
        InputStream inputStream = destination.getTcpSocket().getInputStream();
        byte[] received = new byte[inputStream.available()];
        int length = inputStream.read(received, 0, received.length);
        ByteBuffer pdus = ByteBuffer.wrap(received, 0, Math.max(length, 0));
        while (pdus.remaining() >= 12) {
            int start = pdus.position();
            if (pdus.getShort(start + 2) == PDUType.KeepaliveAcknowledge.getDefinition()) {
                destination.setLastResponded(System.currentTimeMillis());
            }
            pdus.position(Math.min(pdus.limit(), start + Math.max(12, pdus.getInt(start + 4) + pdus.getInt(start + 8))));
        }
    }

    public void shutDown() {
        isRunning = false;
        interrupt();
        logger.warn("{} stopped successfully", getName());
    }
}
