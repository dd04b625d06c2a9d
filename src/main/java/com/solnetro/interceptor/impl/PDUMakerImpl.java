/*
 * Lays out one PDU in a caller-supplied byte array in steps. appendHeader writes the 40-byte fixed
 * header; appendConditionalAttribute is then called once per attribute, and each call moves the
 * header length at offset 4 to the new end; appendPayload finally writes the payload format at
 * offset 12 and copies the payload after the attributes. The sequence number is left as 0 and
 * patched in place later by appendNewSequenceNumber, which walks the attributes up to the header
 * length. appendForKeepAlive builds a standalone keepalive PDU into a stream.
 */
package com.solnetro.interceptor.impl;

import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.enums.pdu.PayloadDirection;
import com.solnetro.interceptor.enums.pdu.PayloadFormat;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.interceptor.model.TCPKeepAlive;
import com.solnetro.interceptor.tlv.appender.PDUMaker;
import com.solnetro.interceptor.tlv.constants.ConditionalAttributeConstant;
import com.solnetro.utils.bytearray.ByteArrayInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Writes X2/X3 PDUs as ETSI TS 103 221-2 lays them out, big-endian: a 40-byte fixed header, the
 * conditional attributes as type, length and value, then the payload.
 */
public class PDUMakerImpl extends PDUMaker {

    public static final int LENGTH_OF_FIXED_HEADER = 40;
    /**
     * Version used only for keepalive PDUs; data PDUs take theirs from InterceptedData.
     */
    private static final int VERSION = 1280;

    /**
     * Writes the fixed header at the start of data, the payload format aside, and returns its
     * length. The header length grows with every conditional attribute appended after it.
     */
    @Override
    public int appendHeader(InterceptedData interceptedData, byte[] data, int payloadLength, String xid) {
        // UUID.fromString throws IllegalArgumentException when xid is not in UUID form; its 16
        // bytes fill offsets 16 to 31.
        UUID uuid = UUID.fromString(xid);
        // Offsets: version 0, PDU type 2, header length 4, payload length 8, payload format 12 (0
        // until appendPayload), direction 14, XID 16, correlation ID 32; the writes add up to
        // exactly the 40-byte window.
        ByteBuffer.wrap(data, 0, LENGTH_OF_FIXED_HEADER)
                .putShort((short) interceptedData.getVersion())
                .putShort(interceptedData.getPduType().getDefinition().shortValue())
                .putInt(LENGTH_OF_FIXED_HEADER)
                .putInt(payloadLength)
                .putShort((short) 0)
                .putShort(interceptedData.getPayloadDirection().getDefinition().shortValue())
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .putLong(interceptedData.getCorrelationId());
        return LENGTH_OF_FIXED_HEADER;
    }

    /**
     * Appends the attribute when the data holds a value for it and returns the new end. The
     * sequence number is written as 0 here and set by appendNewSequenceNumber for each destination.
     */
    @Override
    public int appendConditionalAttribute(InterceptedData interceptedData, Integer conditionalAttribute, byte[] data, int currentIndex) {
        // The buffer starts at currentIndex, so position() afterwards is an absolute index into
        // data; data must have room for the attribute or ByteBuffer throws
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.wrap(data, currentIndex, data.length - currentIndex);
        switch (conditionalAttribute) {
            case ConditionalAttributeConstant.TYPE_OF_NFID:
                putString(buffer, conditionalAttribute, interceptedData.getNfID());
                break;
            case ConditionalAttributeConstant.TYPE_OF_SEQUENCE_NUMBER:
                // Type, length 4 and a zero value; appendNewSequenceNumber finds this entry by its
                // type and overwrites the value.
                buffer.putShort(conditionalAttribute.shortValue()).putShort((short) 4).putInt(0);
                break;
            case ConditionalAttributeConstant.TYPE_OF_TIMESTAMP:
                long timestamp = interceptedData.getTimestamp();
                // The timestamp is split into whole thousands and the remainder times 1000000,
                // each a 4-byte field, e.g. 5250 gives 5 and 250000000.
                buffer.putShort(conditionalAttribute.shortValue()).putShort((short) 8)
                        .putInt((int) (timestamp / 1000)).putInt((int) (timestamp % 1000) * 1000000);
                break;
            case ConditionalAttributeConstant.TYPE_OF_SOURCE_IPV4_ADDRESS:
                putAddress(buffer, conditionalAttribute, interceptedData.getSourceIpAddress());
                break;
            case ConditionalAttributeConstant.TYPE_OF_DESTINATION_IPV4_ADDRESS:
                putAddress(buffer, conditionalAttribute, interceptedData.getDestinationIpAddress());
                break;
            case ConditionalAttributeConstant.TYPE_OF_SOURCE_PORT:
                putPort(buffer, conditionalAttribute, interceptedData.getSourcePort());
                break;
            case ConditionalAttributeConstant.TYPE_OF_DESTINATION_PORT:
                putPort(buffer, conditionalAttribute, interceptedData.getDestinationPort());
                break;
            case ConditionalAttributeConstant.TYPE_OF_IP_PROTOCOL:
                // Unlike the other attributes this one has no null check and is always written, as
                // a single byte.
                buffer.putShort(conditionalAttribute.shortValue()).putShort((short) 1).put(interceptedData.getIpProtocol().getDefinition().byteValue());
                break;
            case ConditionalAttributeConstant.TYPE_OF_MATCHED_TARGET_IDENTIFIER:
                if (interceptedData.getMatchedTargetIdentifier() != null) {
                    // Each target becomes its own attribute of the same type, so two targets give
                    // two entries.
                    interceptedData.getMatchedTargetIdentifier().forEach(target -> putString(buffer, conditionalAttribute, target));
                }
                break;
            case ConditionalAttributeConstant.TYPE_OF_MIME_CONTENT_TYPE:
                // An explicit content type wins; otherwise only a MIMEMessage payload gets the
                // default type, and with neither, putString receives null and writes nothing.
                putString(buffer, conditionalAttribute, interceptedData.getMimeContentType() != null ? interceptedData.getMimeContentType()
                        : interceptedData.getPayloadFormat() == PayloadFormat.MIMEMessage ? ConditionalAttributeConstant.MIME_TYPE : null);
                break;
            case ConditionalAttributeConstant.TYPE_OF_MIME_CONTENT_TRANSFER_ENCODING:
                // Same rule as the content type: explicit value, else the MIME default for
                // MIMEMessage payloads, else nothing.
                putString(buffer, conditionalAttribute, interceptedData.getMimeContentTransferEncoding() != null ? interceptedData.getMimeContentTransferEncoding()
                        : interceptedData.getPayloadFormat() == PayloadFormat.MIMEMessage ? ConditionalAttributeConstant.MIME_TRANSFER_TYPE : null);
                break;
            case ConditionalAttributeConstant.TYPE_OF_ADDITIONAL_XID_RELATED_INFORMATION:
                if (interceptedData.getCallLeg() != null) {
                    // The value is the CALL_LEG bytes followed by one byte for the leg, hence the
                    // length CALL_LEG.length + 1; with no call leg nothing is written.
                    buffer.putShort(conditionalAttribute.shortValue()).putShort((short) (ConditionalAttributeConstant.CALL_LEG.length + 1))
                            .put(ConditionalAttributeConstant.CALL_LEG).put((byte) interceptedData.getCallLeg().getDefinition());
                }
                break;
            case ConditionalAttributeConstant.TYPE_OF_SDP_SESSION_DESCRIPTOR:
                putString(buffer, conditionalAttribute, interceptedData.getSdpMessage());
                break;
            // An unknown attribute writes nothing, and the header length below is then set to
            // currentIndex unchanged.
            default:
                break;
        }
        int index = buffer.position();
        // After the last attribute the header length is the offset where the payload will start.
        ByteBuffer.wrap(data).putInt(4, index);
        return index;
    }

    /**
     * Copies the payload after the header in data, writes its format into the header and returns
     * the length of the whole PDU.
     */
    @Override
    public int appendPayload(byte[] data, int currentIndex, PayloadFormat payloadFormat, ByteArrayInterface payload) {
        // The payload length at offset 8 is not touched here; it came from appendHeader's
        // payloadLength, which must equal payload.length for the PDU to agree with itself.
        ByteBuffer.wrap(data).putShort(12, payloadFormat.getDefinition().shortValue());
        System.arraycopy(payload.data, payload.offset, data, currentIndex, payload.length);
        // E.g. attributes ending at 58 and a 160-byte payload give a 218-byte PDU.
        return currentIndex + payload.length;
    }

    /**
     * Fills the stream with a keepalive: the fixed header with no payload and a sequence number.
     */
    @Override
    public int appendForKeepAlive(ByteArrayInterface byteArrayStream) {
        // The writes below fill 48 bytes, 40 of fixed header and 8 of sequence number attribute,
        // so the array must be at least that long.
        byte[] keepAlive = new byte[TCPKeepAlive.LENGTH_OF_THE_HEADER];
        // XID, correlation ID and payload length are zero and the payload format field is written
        // as 0, since a keepalive carries no payload.
        ByteBuffer.wrap(keepAlive)
                .putShort((short) VERSION)
                .putShort(PDUType.Keepalive.getDefinition().shortValue())
                .putInt(TCPKeepAlive.LENGTH_OF_THE_HEADER)
                .putInt(0)
                .putShort((short) 0)
                .putShort(PayloadDirection.Keepalive.getDefinition().shortValue())
                .putLong(0).putLong(0).putLong(0)
                .putShort((short) ConditionalAttributeConstant.TYPE_OF_SEQUENCE_NUMBER).putShort((short) 4).putInt(0);
        // Whatever the stream held before is dropped, so it holds only this keepalive.
        byteArrayStream.reset();
        byteArrayStream.append(keepAlive, 0, keepAlive.length);
        return byteArrayStream.length;
    }

    /**
     * Sets the sequence number attribute of the PDU in the stream and returns the PDU's length.
     */
    @Override
    public int appendNewSequenceNumber(int newSequenceNumber, ByteArrayInterface byteArrayStream) {
        // The slice makes index 0 the first byte of the PDU even when the stream's data starts at
        // a non-zero offset.
        ByteBuffer pdu = ByteBuffer.wrap(byteArrayStream.data, byteArrayStream.offset, byteArrayStream.length).slice();
        int headerLength = pdu.getInt(4);
        // Steps through type-length-value entries from offset 40 to the header length by 4 plus
        // the unsigned value length; e.g. a 6-byte NFID at 40 puts the next entry at 50 with its
        // value at 54. The bound index + 4 <= headerLength keeps every type and length read inside
        // the header.
        for (int index = LENGTH_OF_FIXED_HEADER; index + 4 <= headerLength; index += 4 + Short.toUnsignedInt(pdu.getShort(index + 2))) {
            if (pdu.getShort(index) == ConditionalAttributeConstant.TYPE_OF_SEQUENCE_NUMBER) {
                // Every sequence number attribute found is overwritten, not just the first.
                pdu.putInt(index + 4, newSequenceNumber);
            }
        }
        return byteArrayStream.length;
    }

    /**
     * A null value writes nothing; the length is the UTF-8 byte count, not the character count.
     */
    private static void putString(ByteBuffer buffer, int type, String value) {
        if (value != null) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buffer.putShort((short) type).putShort((short) bytes.length).put(bytes);
        }
    }

    private static void putAddress(ByteBuffer buffer, int type, String address) {
        if (address != null) {
            try {
                // getByName also accepts host names and resolves them; the length is the byte
                // count, 4 for IPv4 and 16 for IPv6.
                byte[] bytes = InetAddress.getByName(address).getAddress();
                buffer.putShort((short) type).putShort((short) bytes.length).put(bytes);
            } catch (UnknownHostException e) {
                // An address that cannot be resolved aborts the whole PDU with an unchecked
                // exception instead of skipping the attribute.
                throw new IllegalArgumentException("Not an IP address: " + address, e);
            }
        }
    }

    private static void putPort(ByteBuffer buffer, int type, Integer port) {
        if (port != null) {
            // Ports above 32767 become negative shorts but keep the same two bytes, e.g. 65535 is
            // written as FF FF.
            buffer.putShort((short) type).putShort((short) 2).putShort(port.shortValue());
        }
    }
}
