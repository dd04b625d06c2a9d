package com.solnetro.interceptor;

import com.solnetro.interceptor.client.NEIssueSender;
import com.solnetro.interceptor.config.ConfigReader;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.TypeOfNeIssue;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.InterceptedData;
import com.solnetro.interceptor.model.report.ReportNEIssueRequest;
import com.solnetro.interceptor.repository.TaskRepository;
import com.solnetro.interceptor.thread.ClientThread;
import com.solnetro.interceptor.thread.InterceptedDataSender;
import com.solnetro.interceptor.thread.KeepaliveScheduler;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.Memory;
import com.solnetro.interceptor.util.MemoryCleaner;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.validator.ValidateInterceptedData;
import com.solnetro.interceptor.xml.appender.sender.PingAppender;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily created singleton that runs the interceptor inside a host process. It is disabled
 * whenever server is null.
 */
public class Interception {

    public static final String APPLICATION_NAME = "Interceptor";
    public static final String APPLICATION_VERSION = "1.0.0";
    private static Interception instance = null;
    private final Logger logger = LoggerFactory.getLogger(Interception.class);
    private HTTPServer server;
    private InterceptedDataSender senderThread;

    public synchronized static Interception getInstance() {
        if (null == instance) {
            instance = new Interception();
        }
        return instance;
    }

    private Interception() {
    }

    public void initiate(String configurationFile) {

        try {

            ConfigReader.readConfig(configurationFile);

            server = new HTTPServer();
            server.createServer();

            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                ClientThread.getInstance().start();
            }

            // start thread to send TCP keepalive messages
            TCPKeepAliveSender.getInstance().start();

            senderThread = new InterceptedDataSender();
            senderThread.start();

            KeepaliveScheduler.getInstance().start();

            MemoryCleaner.getInstance();

        } catch (Exception e) {
            // The server is stopped and cleared, so isEnabled returns false and isIntercepted
            // returns null.
            logger.error("Error reading configuration file. Interception is disabled.", e);
            if (server != null) {
                server.shutDown();
                server = null;
            }
            return;
        }

        try {
            // A failed restart report is only logged and does not disable interception.
            reportNEIssueToADMF(false);
        }  catch (Exception e) {
            logger.error("Exception while sending restart message to ADMF", e);
        }
    }


    private void reportNEIssueToADMF(boolean isInShutdown) throws Exception {

        logger.debug("Reporting NE issue to ADMF");

        ReportNEIssueRequest reportNeIssueRequest = new ReportNEIssueRequest();
        reportNeIssueRequest.setStatus(TypeOfNeIssue.Alert);
        reportNeIssueRequest.setIssueCode(10000);
        Set<ADMF> admfs = LIConfig.getInstance().getAllowedADMF();

        for(ADMF admf : admfs) {

            // The description is reset on every pass because the switch branch below overwrites it
            // on the shared request object.
            if(isInShutdown)  reportNeIssueRequest.setDescription("Interceptor is shut down. Database is cleared");
            else  reportNeIssueRequest.setDescription("Interceptor is restarted. Database is cleared");

            Utils.getHeaderForNEToADMFCall(admf.getName(), reportNeIssueRequest);

            if ( LIConfig.getInstance().isIntegratedWithSwitch() ) {

                try {

                    String xmlRemoveAllTask = PingAppender.getInstance().append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID()), "DeactivateAllTasksRequest");
                    ClientThread.getInstance().initiateCallToPOI(xmlRemoveAllTask);

                    // Blocks for 500 ms between the two POI commands. On shutdown this delay
                    // repeats for each ADMF.
                    Thread.sleep(500);

                    String xmlRemoveAllDestination = PingAppender.getInstance().append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID()), "RemoveAllDestinationsRequest");
                    ClientThread.getInstance().initiateCallToPOI(xmlRemoveAllDestination);

                } catch (Exception exception) {
                    // A failed clear command does not stop the ADMF report that follows.
                    logger.error("Exception in sending database clear command to media", exception);
                }

                NEIssueSender.getInstance().callADMF(Utils.getDefaultHeader(admf.getName(), reportNeIssueRequest), "ReportNEIssueRequest", admf.getEndPoint() );

            }else {
                if (isInShutdown ) reportNeIssueRequest.setDescription("Media is shut down");
                else  {
                    // Only on restart: the NE errors are cleared and the code changes from 10000
                    // to 9000, and it stays 9000 for the remaining ADMFs.
                    Memory.neErrors.clear();

                    reportNeIssueRequest.setIssueCode(9000);

                    reportNeIssueRequest.setDescription("Media is restarted and NE is now ready with full functionality");
                }
                NEIssueSender.getInstance().callSwitch(Utils.getDefaultHeader(admf.getName(), reportNeIssueRequest), "ReportNEIssueRequest", admf.getEndPoint() );
            }
        }

    }

    public boolean isEnabled() {

        return server != null;
    }

    /**
     * Returns null, not an empty set, while disabled, so callers must check for null.
     */
    public Set<String> isIntercepted(String targetIdentifier) {

        if (server == null) {
            return null;
        }

        return TaskRepository.getInstance().isInterceptedIdentifier(targetIdentifier);
    }

    /**
     * Requires a successful initiate, because senderThread is set there and cleared by shutdown.
     */
    public void sendInterceptedData(InterceptedData data) {

        if (! ValidateInterceptedData.validate(data)) {
            logger.error("Intercepted data is invalid: {}", data);
            return;
        }
        senderThread.saveData(data);
    }

    /**
     * Reports first, while ClientThread is still running, because server.shutDown stops
     * ClientThread.
     */
    public void shutdown() {
        try {
            logger.warn("Interceptor is going to shutting down");

            reportNEIssueToADMF(true);

        }  catch (Exception e) {
            logger.error("Error while reporting issue to ADMF", e);
        }

        logger.warn("NE issue is reported for shutting down");

        if (server != null) {
            server.shutDown();
            server = null;
        }

        if (senderThread != null) {
            senderThread.shutDown();
            senderThread = null;
        }
    }
}
