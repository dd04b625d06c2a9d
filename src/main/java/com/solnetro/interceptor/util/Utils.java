/*
 * Collects static helpers used across the interceptor: null and range checks on boxed values and
 * strings, IPv4 and port validation, byte copying and decoding of NUL-terminated strings, UTC
 * timestamps, and filling X1 command headers from LIConfig. The two header builders differ only in
 * that the NE-to-ADMF variant also sets a fresh random transaction ID. The namespace helpers add
 * or strip an XML prefix.
 */
package com.solnetro.interceptor.util;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.model.X1CommandHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {


    private static final Logger logger = LoggerFactory.getLogger(Utils.class);

    public static final String REQUEST_ID = "requestId";

    /**
     * Zero, negative values and null all fail. isStatusOk is the variant that accepts zero.
     */
    public static boolean isOk(Integer value) {
        return value != null && value > 0;
    }

    public static boolean isNumber(Integer value) {
        return value != null;
    }


    public static boolean isValidIPAddress(String ipAddress) {
        if (ipAddress == null || ipAddress.isEmpty()) {
            return false;
        }

        String[] parts = ipAddress.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        try {
            for (String part : parts) {
                int value = Integer.parseInt(part);
                if (value < 0 || value > 255) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            logger.error("Exception in parsing IP Address ", e);
            return false;
        }
        return true;
    }

    public static boolean isValidPort(String portNumber) {
        try {
            // A null or non-numeric argument throws NumberFormatException and yields false. The
            // accepted range includes port 0.
            int port = Integer.parseInt(portNumber);
            return port >= 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Joins the IDs in the set's iteration order, so {a, b} gives "[ a, b ]". The trailing
     * separator is cut only when something was appended, so an empty set yields "[  ]" with two
     * spaces.
     */
    public static StringBuilder getTaskIDString(Set<String> listOfXIDUsingDestination) {
        StringBuilder taskIDString = new StringBuilder("[ ");
        for (String taskID : listOfXIDUsingDestination) {
            taskIDString.append(taskID).append(", ");
        }
        if (taskIDString.length() > 2) {
            taskIDString.setLength(taskIDString.length() - 2);
        }
        taskIDString.append(" ]");
        return taskIDString;
    }

    public static boolean isStatusOk(Integer status) {
        return status != null && status >= 0;
    }

    public static boolean isOk(Long value) {
        return value != null && value > 0;
    }

    public static boolean isOk(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isOk(Object object) {
        return object != null;
    }

    // Cuts the string at the first NUL character
    public static String getString(byte[] data, int offset, int length) {
        // (?s) lets the dot match line breaks, so everything after the first NUL is dropped even
        // across lines: the bytes a b NUL c d give "ab". The bytes are decoded with the platform
        // default charset.
        return new String(data, offset, length).replaceAll("(?s)\0.*", "");
    }

    public static boolean isOk(Double value) {
        return value != null && !(value <= 0);
    }

    /**
     * Copies at most length bytes and never more than fromArray holds, but always returns
     * startIndex + length. For example, with startIndex 4, length 8 and a 3-byte source, positions
     * 4..6 are written, 7..11 keep their old values, and 12 is returned, so the next field starts
     * at a fixed offset.
     */
    public static int copyBytes(byte[] toArray, int startIndex, int length, byte[] fromArray) {
        int fromArrayIndex = 0;
        for (int i = startIndex; i < startIndex + length && i < startIndex + fromArray.length; i++) {
            toArray[i] = fromArray[fromArrayIndex++];
        }
        return startIndex + length;
    }

    public static String getCurrentTime() {
        try {
            Date currentTime = new Date();
            // A new formatter per call because SimpleDateFormat is not thread-safe. The six
            // fraction digits are the milliseconds and three zeros: 123 ms prints as .123000.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The Z suffix marks the UTC zone set above. Any failure returns an empty string.
            return formatter.format(currentTime) + "Z";
        } catch (Exception e) {
            logger.error("Exception in parsing date: " + e);
            return "";
        }
    }

    public static X1CommandHeader getDefaultHeader(String admfId) {
        return getDefaultHeader(admfId, new X1CommandHeader());
    }

    /**
     * Fills the given header in place and returns it. The transaction ID is left as it was, unlike
     * in getHeaderForNEToADMFCall.
     */
    public static X1CommandHeader getDefaultHeader(String admfId, X1CommandHeader x1CommandHeader) {
        x1CommandHeader.setADMFIdentifier(admfId);
        x1CommandHeader.setNEIdentifier(LIConfig.getInstance().getNeID());
        x1CommandHeader.setVersion(LIConfig.getInstance().getVersion());
        x1CommandHeader.setTimeStamp(getCurrentTime());
        return x1CommandHeader;
    }

    public static X1CommandHeader getHeaderForNEToADMFCall(String admfIdentifier) {
        X1CommandHeader x1CommandHeader = new X1CommandHeader();
        getHeaderForNEToADMFCall(admfIdentifier, x1CommandHeader);
        return x1CommandHeader;
    }

    /**
     * A new random UUID is drawn on each call, so every NE-to-ADMF header gets its own transaction
     * ID.
     */
    public static X1CommandHeader getHeaderForNEToADMFCall(String admfIdentifier, X1CommandHeader x1CommandHeader) {
        x1CommandHeader.setADMFIdentifier(admfIdentifier);
        x1CommandHeader.setNEIdentifier(LIConfig.getInstance().getNeID());
        x1CommandHeader.setVersion(LIConfig.getInstance().getVersion());
        x1CommandHeader.setTimeStamp(getCurrentTime());
        x1CommandHeader.setX1TransactionId(UUID.randomUUID().toString());
        return x1CommandHeader;
    }

    public static void transferHeader(X1CommandHeader from, X1CommandHeader to) {
        to.setADMFIdentifier(from.getADMFIdentifier());
        to.setNEIdentifier(from.getNEIdentifier());
        to.setVersion(from.getVersion());
        to.setTimeStamp(from.getTimeStamp());
        to.setX1TransactionId(from.getX1TransactionId());
    }

    public static String readResponseBody(InputStream inputStream) throws IOException {
        String line;
        StringBuilder responseBody = new StringBuilder();
        // Every line is re-terminated with CRLF whatever its original ending, so non-empty output
        // always ends with \r\n. Closing the reader also closes the given stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = reader.readLine()) != null) {
                responseBody.append(line);
                responseBody.append("\r\n");
            }
        }
        logger.debug("Response \n" + responseBody);
        return responseBody.toString();
    }

    public static String discardNamespace(String tagName) {
        if (tagName == null) {
            return "";
        }
        if (tagName.contains(":")) {
            // Only the text between the first and the second colon is returned, so "ns:tag" gives
            // "tag".
            return tagName.split(":")[1];
        }
        return tagName;
    }

    public static String appendNamespace(String tagName) {
        if (tagName == null) {
            return "";
        }
        // Null yields an empty string rather than a bare prefix. appendNamespace2 does the same
        // with the second configured namespace.
        return LIConfig.getInstance().getNamespace1() + ":" + tagName;
    }

    public static String appendNamespace2(String tagName) {
        if (tagName == null) {
            return "";
        }
        return LIConfig.getInstance().getNamespace2() + ":" + tagName;
    }

}
