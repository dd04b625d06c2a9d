package com.solnetro.interceptor;

import com.solnetro.interceptor.client.NEIssueSender;
import com.solnetro.interceptor.config.ConfigReader;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.TypeOfNeIssue;
import com.solnetro.interceptor.model.ADMF;
import com.solnetro.interceptor.model.report.ReportNEIssueRequest;
import com.solnetro.interceptor.thread.ClientThread;
import com.solnetro.interceptor.thread.InterceptedDataSender;
import com.solnetro.interceptor.thread.KeepaliveScheduler;
import com.solnetro.interceptor.thread.TCPKeepAliveSender;
import com.solnetro.interceptor.util.LoggerUtils;
import com.solnetro.interceptor.util.MemoryCleaner;
import com.solnetro.interceptor.util.MyServlet;
import com.solnetro.interceptor.util.RequestResponseLoggingHandler;
import com.solnetro.interceptor.util.Utils;
import com.solnetro.interceptor.xml.appender.sender.PingAppender;
import com.solnetro.shutdown.ShutDownListener;
import com.solnetro.shutdown.ShutDownService;

import java.util.Set;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that starts Jetty with the Jersey resources from the controller package, starts the
 * background threads, registers for shutdown and then reports a restart alert to every allowed
 * ADMF.
 */
public class HTTPServer implements ShutDownListener {

    private static final String APPLICATION_NAME = "LIInterface";
    private static final String VERSION = "1.0.0";
    private Server server;
    private final Logger logger = LoggerFactory.getLogger(HTTPServer.class);

    public void createServer() throws Exception {

        String host = LIConfig.getInstance().getHttpServerHost();
        int port = LIConfig.getInstance().getHttpServerPort();

        String keyStorePath = LIConfig.getInstance().getServerCertificatePath();
        String keyStorePassword = LIConfig.getInstance().getServerCertificateKeyStorePassword();
        String keyPassword = LIConfig.getInstance().getServerCertificateKeyPassword();

        // The SSL factory is always filled in, but it is attached to the connector only when HTTPS
        // is enabled.
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();

        sslContextFactory.setKeyStorePath(keyStorePath);
        sslContextFactory.setKeyStorePassword(keyStorePassword);
        sslContextFactory.setKeyManagerPassword(keyPassword);

        ResourceConfig resourceConfig =
                new ResourceConfig().packages("com.solnetro.interceptor.controller").register(RequestResponseLoggingHandler.class);
        ServletHolder jerseyServlet = new ServletHolder(new ServletContainer(resourceConfig));

        // SESSIONS turns on HTTP session support for this context.
        ServletContextHandler contextHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);

        contextHandler.setContextPath("/");
        // Mapped to every path, so this filter runs before the Jersey servlet on all requests.
        contextHandler.addFilter(MyServlet.class, "/*", null);
        contextHandler.addServlet(jerseyServlet, "/*");

        server = new Server();

        ServerConnector connector;

        if (LIConfig.getInstance().isHTTPSEnabled()) {
            connector = new ServerConnector(server, sslContextFactory);
        } else {
            connector = new ServerConnector(server);
        }

        connector.setHost(host);
        connector.setPort(port);

        // The server has exactly this one connector, so it listens only on the configured host and
        // port.
        server.setConnectors(new Connector[]{connector});
        server.setHandler(contextHandler);
        // A bind or keystore failure throws out of createServer, and main turns it into a
        // RuntimeException.
        server.start();

        String message = APPLICATION_NAME + "-" + VERSION + " started Successful" + " at - " + server.getURI();
        logger.info(message);

    }

    public static void main(String[] args) {
        HTTPServer instance;
        try {
            LoggerUtils.initLogger();
            // Configuration must be loaded before createServer, because every setting below is
            // read from LIConfig.
            ConfigReader.readConfig(null);
            instance = new HTTPServer();
            instance.createServer();

            InterceptedDataSender interceptedDataSender = new InterceptedDataSender();
            interceptedDataSender.start();

            if (LIConfig.getInstance().isIntegratedWithSwitch()) {
                ClientThread.getInstance().start();
            }

            // start thread to send TCP keepalive messages
            TCPKeepAliveSender.getInstance().start();
            KeepaliveScheduler.getInstance().start();

            // Called only to create the cleaner singleton; no start call is made here.
            MemoryCleaner.getInstance();

            // The listener is registered only after every start step has succeeded.
            ShutDownService.getInstance().addShutDownListener(instance);

        } catch (Exception e) {
            // Any startup failure ends main here, so the restart report below never runs.
            throw new RuntimeException(e);
        }

        // Reporting failures are only printed; the server and threads keep running.
        try {

            ReportNEIssueRequest reportNeIssueRequest = new ReportNEIssueRequest();
            reportNeIssueRequest.setStatus(TypeOfNeIssue.Alert);
            reportNeIssueRequest.setDescription("Interceptor is restarted. Database is cleared");
            reportNeIssueRequest.setIssueCode(10000);
            Set<ADMF> admfs = LIConfig.getInstance().getAllowedADMF();

            // An empty ADMF set means no report and no POI clear commands are sent. A failure for
            // one ADMF is printed, and the next ADMF is still sent its report.
            for(ADMF admf : admfs) {
                try {

                    // The same request object is reused, and its header is rewritten for each ADMF.
                    Utils.getHeaderForNEToADMFCall(admf.getName(), reportNeIssueRequest);

                    // With a switch, the POI is told to deactivate all tasks and remove all
                    // destinations once per ADMF, not once in total.
                    if ( LIConfig.getInstance().isIntegratedWithSwitch() ) {
                        NEIssueSender.getInstance().callADMF(reportNeIssueRequest, "ReportNEIssueRequest", admf.getEndPoint() );

                        String xmlRemoveAllTask = PingAppender.getInstance().append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID()),"DeactivateAllTasksRequest");
                        ClientThread.getInstance().initiateCallToPOI(xmlRemoveAllTask);

                        String xmlRemoveAllDestination = PingAppender.getInstance().append(Utils.getDefaultHeader(LIConfig.getInstance().getNeID()),"RemoveAllDestinationsRequest");
                        ClientThread.getInstance().initiateCallToPOI(xmlRemoveAllDestination);
                    }else {
                        NEIssueSender.getInstance().callSwitch(reportNeIssueRequest, "ReportNEIssueRequest", admf.getEndPoint() );
                    }
                } catch (Exception e) {
                    System.out.println("Exception while sending restart message to ADMF"+e);
                }
            }


        }   catch (Exception e) {
            System.out.println("Exception while sending restart message to ADMF"+e);
        }
    }

    /**
     * Stops the background threads before Jetty. A failed server stop is logged, so the final
     * message is still written.
     */
    public void shutDown() {

        // ClientThread is started only when integrated with the switch, so it is stopped only
        // then.
        if ( LIConfig.getInstance().isIntegratedWithSwitch() ) {
            ClientThread.getInstance().shutdown();
        }

        TCPKeepAliveSender.getInstance().shutDown();
        KeepaliveScheduler.getInstance().shutdown();
        MemoryCleaner.getInstance().shutdown();

        try {
            server.stop();
        }   catch (Exception e) {
            logger.error("Exception while stopping the server", e);
        }

        String message = "Shutting down: " + APPLICATION_NAME + "-" + VERSION + " Successful.";
        logger.warn(message);
    }
}
