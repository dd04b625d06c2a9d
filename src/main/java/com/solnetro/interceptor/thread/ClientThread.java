package com.solnetro.interceptor.thread;

import com.solnetro.interceptor.client.ClientHelper;
import com.solnetro.interceptor.config.LIConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs on the switch side: sends the queued X1 messages, in order, to every media end point.
 */
public class ClientThread extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(ClientThread.class);

    private static ClientThread instance = null;

    private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();

    private volatile boolean isRunning = true;

    public static synchronized ClientThread getInstance() {
        if (instance == null) {
            instance = new ClientThread();
        }
        return instance;
    }

    private ClientThread() {
        setName("ClientThread");
    }

    public void initiateCallToPOI(String xml) {
        messages.add(xml);
    }

    /**
     * Messages queued before shutdown are still sent.
     */
    @Override
    public void run() {
        while (isRunning || !messages.isEmpty()) {
            try {
                String xml = messages.poll(100, TimeUnit.MILLISECONDS);
                if (xml == null) {
                    continue;
                }
                for (String endPoint : LIConfig.getInstance().getMediaEndPoints()) {
                    try {
                        ClientHelper.post(xml, endPoint);
                    } catch (Exception e) {
                        logger.error("Error in sending command to media at {}", endPoint, e);
                    }
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void shutdown() {
        isRunning = false;
        logger.warn("{} stopped successfully", getName());
    }
}
