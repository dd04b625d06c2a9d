/*
 * Supplies one process-wide PDUMaker whose concrete class is loaded by name at run time instead of
 * being referenced directly. getInstance reads the volatile field without locking and calls the
 * synchronized createInstance only while it is null, and the repeated null check there lets
 * concurrent first callers share a single instance. The abstract methods write PDU parts into a
 * byte array or a ByteArrayInterface stream, and each returns an int.
 */
package com.solnetro.interceptor.tlv.appender;

import com.solnetro.interceptor.enums.pdu.PayloadFormat;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.utils.bytearray.ByteArrayInterface;

import org.apache.log4j.Classloader;

public abstract class PDUMaker {

    private static volatile PDUMaker instance = null;

    public static PDUMaker getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            // Keeps retrying until the implementation class can be loaded
            while (true) {
                try {
                    ClassLoader loader = new Classloader(
                            "Interceptor", "1.0.0");
                    Class<?> implementationClass = loader
                            .loadClass("com.solnetro.interceptor.impl.PDUMakerImpl");
                    // The volatile write publishes the fully built object, so unsynchronized
                    // readers in getInstance do not see a half-made instance. newInstance needs an
                    // accessible no-argument constructor.
                    instance = (PDUMaker) implementationClass.newInstance();
                    break;
                } catch (Exception e) {
                }
            }
        }
    }

    public abstract int appendHeader(InterceptedData interceptedData, byte[] data, int payloadLength, String xid);

    public abstract int appendConditionalAttribute(InterceptedData interceptedData, Integer conditionalAttribute, byte[] data, int currentIndex);

    public abstract int appendPayload(byte[] data, int currentIndex, PayloadFormat payloadFormat, ByteArrayInterface payload);

    public abstract int appendForKeepAlive(ByteArrayInterface byteArrayStream);

    public abstract int appendNewSequenceNumber(int newSequenceNumber, ByteArrayInterface byteArrayStream);

}
