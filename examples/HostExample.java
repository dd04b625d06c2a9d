/*
 * The part a media host process plays: starts the interceptor on the given settings, then reads
 * lines "number payload" from standard input and hands the payload of each intercepted number
 * over as X3. End of input shuts the interceptor down.
 *
 * Run: java -cp "target/classes:target/lib/*" examples/HostExample.java interception_media.properties
 */
import com.solnetro.interceptor.Interception;
import com.solnetro.interceptor.enums.pdu.PDUType;
import com.solnetro.interceptor.enums.pdu.PayloadDirection;
import com.solnetro.interceptor.enums.pdu.PayloadFormat;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.interceptor.util.Memory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Runs until standard input ends; an exception from the interceptor or the reader leaves main
 * before shutdown is reached.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        Interception interception = Interception.getInstance();
        // With no argument the settings file is looked up by this relative name, so the working
        // directory decides which file is read.
        interception.initiate(args.length > 0 ? args[0] : "interception_media.properties");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            // The limit of 2 splits on the first space only, so spaces inside the payload survive;
            // a line with no space, e.g. "123", yields just ["123"].
            String[] numberAndPayload = line.split(" ", 2);
            Set<String> taskIds = interception.isIntercepted(numberAndPayload[0]);
            // A null set means no task targets the number, so the line is reported and nothing is
            // sent.
            if (taskIds == null) {
                System.out.println(numberAndPayload[0] + " is not intercepted");
                continue;
            }
            InterceptedData data = InterceptedData.getInstance();
            data.setInterceptionIDs(taskIds);
            data.setPduType(PDUType.X3PDU);
            data.setPayloadFormat(PayloadFormat.RTPPacket);
            data.setPayloadDirection(PayloadDirection.FromTarget);
            // A line with no payload sends an empty byte array rather than failing.
            data.setPayload((numberAndPayload.length > 1 ? numberAndPayload[1] : "").getBytes(StandardCharsets.UTF_8));
            // The call id is built from the number alone, so every line for the same number asks
            // for the correlation ID of the same call id.
            data.setCorrelationId(Memory.getCorrelationIdFromCallIdOrAddNew("call-" + numberAndPayload[0]));
            interception.sendInterceptedData(data);
            System.out.println(numberAndPayload[0] + " is intercepted by " + taskIds);
        }
        interception.shutdown();
    }
}
