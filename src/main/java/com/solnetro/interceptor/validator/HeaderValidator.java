package com.solnetro.interceptor.validator;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.interceptor.util.Utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The header checks shared by all X1 command validators. Callers run validateX1Header before
 * specificValidationHeader.
 */
@SuppressWarnings("ALL")
public class HeaderValidator {

    private static final Logger logger = LoggerFactory.getLogger(HeaderValidator.class);

    /**
     * Validate the header input fields based on msg. Header related to X1CommandHeader class
     *
     * @param x1CommandHeader it take any extended object of X1CommandHeader
     * @return String: null if valid string otherwise a msg for reason
     */
    public static String validateX1Header(X1CommandHeader x1CommandHeader) {
        // Checks go in a fixed order and only the first failure is returned. The timestamp and
        // transaction ID must be present before their format is checked.
        if (!Utils.isOk(x1CommandHeader))
            return "No header found";
        if (!Utils.isOk(x1CommandHeader.getADMFIdentifier()))
            return "ADMF Identifier missing";
        if (!Utils.isOk(x1CommandHeader.getNEIdentifier()))
            return "NE Identifier missing";
        if (!Utils.isOk(x1CommandHeader.getVersion()))
            return "Version missing";
        if (!Utils.isOk(x1CommandHeader.getTimeStamp()))
            return "Timestamp missing";
        if (!validateTimestamp(x1CommandHeader.getTimeStamp()))
            return "Invalid timestamp";
        if (!Utils.isOk(x1CommandHeader.getX1TransactionId()))
            return "X1Transaction ID missing";
        if (!validateUUIDFormat(x1CommandHeader.getX1TransactionId()))
            return "Invalid transaction ID format";
        return null;
    }

    /**
     * Verify the input header against the configured ADMF, NE identifier and version
     *
     * @param x1CommandHeader it take any extended object of X1CommandHeader
     * @return null if valid else {@link ErrorInformation} for the error data
     */
    public static ErrorInformation specificValidationHeader(X1CommandHeader x1CommandHeader) {
        // check if admf is allowed or not
        if (!LIConfig.getInstance().getAllowedADMF().stream().map(ADMF::getName).collect(Collectors.toList()).contains(x1CommandHeader.getADMFIdentifier()))
            return new ErrorInformation(1040, "Unexpected ADMF Identifier");
        // check ne id matches the configured one
        if (!x1CommandHeader.getNEIdentifier().equals(LIConfig.getInstance().getNeID()))
            return new ErrorInformation(1060, "Unexpected NE Identifier");
        // check version should exact match
        if (!x1CommandHeader.getVersion().equals(LIConfig.getInstance().getVersion()))
            return new ErrorInformation(1020, "Unsupported version");
        return null;
    }

    /**
     * validate admf with recived x1RequestMessage admf identifier
     *
     * @param admf expected admf identifier
     * @param x1RequestMessage xml representation of input parameter
     * @return true if it is same else false
     */
    public static boolean validateADMF(String admf, Element x1RequestMessage) {
        // An empty expected identifier never matches.
        if (admf.isEmpty())
            return false;
        // Only direct child elements are searched. The first one named admfIdentifier, once its
        // prefix goes through Utils.discardNamespace, decides the result.
        for (int i = 0; i < x1RequestMessage.getChildNodes().getLength(); i++) {
            Node node = x1RequestMessage.getChildNodes().item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = Utils.discardNamespace(element.getTagName());
                String textContent = element.getTextContent();

                if ("admfIdentifier".equals(tagName))
                    return admf.equals(textContent);

            }
        }
        return false;
    }

    /**
     * Validate the input timestamp properly or not if not valid it will return false.
     * <p>
     * Case: 2024-08-05 15:35:36.958637234, invalid 2024-08-05T15:35:36.958637Z valid
     *
     * @param timeStamp a input string timestamp
     * @return true if properly parse else return false
     */
    public static boolean validateTimestamp(String timeStamp) {
        try {
            // The pattern needs exactly six fraction digits and a literal Z.
            // "2024-08-05T15:35:36.958637Z" parses; three or nine digits, or an offset such as
            // +01:00, do not.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
            LocalDateTime.parse(timeStamp, formatter);
            return true;
        } catch (Exception e) {
            logger.error("Error in parsing timestamp:{} ", timeStamp, e);
            return false;
        }
    }

    /**
     * validateUUIDFormat
     *
     * @param transactionID value to check against the version 4 UUID pattern
     * @return true or false
     */
    public static boolean validateUUIDFormat(String transactionID) {
        // The third group must start with 4 and the fourth with 8, 9, a or b. Hex letters of
        // either case are accepted.
        String UUID_PATTERN = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-4[0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}$";
        return Pattern.compile(UUID_PATTERN).matcher(transactionID).matches();
    }
}
