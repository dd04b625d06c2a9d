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
 * Same startup as HTTPServer, but it reads the media properties file. Its restart report carries
 * no issue code and sends no POI clear commands.
 */
public class HTTPServerMedia implements ShutDownListener {

    private static final String APPLICATION_NAME = "LIInterface";
    private static final String VERSION = "1.0.0";
    private Server server;
    private final Logger logger = LoggerFactory.getLogger(HTTPServerMedia.class);

    public void createServer() throws Exception {

        String host = LIConfig.getInstance().getHttpServerHost();
        int port = LIConfig.getInstance().getHttpServerPort();

        String keyStorePath = LIConfig.getInstance().getServerCertificatePath();
        String keyStorePassword = LIConfig.getInstance().getServerCertificateKeyStorePassword();
        String keyPassword = LIConfig.getInstance().getServerCertificateKeyPassword();

        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();

        sslContextFactory.setKeyStorePath(keyStorePath);
        sslContextFactory.setKeyStorePassword(keyStorePassword);
        sslContextFactory.setKeyManagerPassword(keyPassword);

        ResourceConfig resourceConfig =
                new ResourceConfig().packages("com.solnetro.interceptor.controller").register(RequestResponseLoggingHandler.class);
        ServletHolder jerseyServlet = new ServletHolder(new ServletContainer(resourceConfig));

        ServletContextHandler contextHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);

        contextHandler.setContextPath("/");
        contextHandler.addFilter(MyServlet.class, "/*", null);
        contextHandler.addServlet(jerseyServlet, "/*");

        server = new Server();

        ServerConnector connector;

        // The SSL factory above is used only here, when HTTPS is enabled.
        if (LIConfig.getInstance().isHTTPSEnabled()) {
            connector = new ServerConnector(server, sslContextFactory);
        } else {
            connector = new ServerConnector(server);
        }

        connector.setHost(host);
        connector.setPort(port);

        server.setConnectors(new Connector[]{connector});
        server.setHandler(contextHandler);
        // A bind or keystore failure throws out of createServer, and main turns it into a
        // RuntimeException.
        server.start();

        String message = APPLICATION_NAME + "-" + VERSION + " started Successful" + " at - " + server.getURI();
        // The start message goes both to stdout and to the logger.
        System.out.println(message);
        logger.info(message);
    }

    public static void main(String[] args) {
        HTTPServerMedia instance;
        try {
            LoggerUtils.initLogger();
            // Configuration must be loaded before createServer, because every setting below is
            // read from LIConfig.
            ConfigReader.readConfig("interception_media.properties");
            instance = new HTTPServerMedia();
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

            ShutDownService.getInstance().addShutDownListener(instance);

        } catch (Exception e) {
            // Any startup failure ends main here, so the restart report below never runs.
            throw new RuntimeException(e);
        }

        try {

            // Unlike HTTPServer, no issue code is set on this request.
            ReportNEIssueRequest reportNeIssueRequest = new ReportNEIssueRequest();
            reportNeIssueRequest.setStatus(TypeOfNeIssue.Alert);
            reportNeIssueRequest.setDescription("Interceptor is restarted.");
            Set<ADMF> admfs = LIConfig.getInstance().getAllowedADMF();

            // The same request object is reused, and its header is rewritten for each ADMF. An
            // empty set sends nothing. A failure for one ADMF is printed, and the next is still sent.
            for(ADMF admf : admfs) {
                try {

                    Utils.getHeaderForNEToADMFCall(admf.getName(), reportNeIssueRequest);

                    // Only the NE issue report is sent here; the POI tasks and destinations are left
                    // untouched.
                    if ( LIConfig.getInstance().isIntegratedWithSwitch() ) {
                        NEIssueSender.getInstance().callADMF(reportNeIssueRequest, "ReportNEIssueRequest", admf.getEndPoint() );

                    }else {
                        NEIssueSender.getInstance().callSwitch(reportNeIssueRequest, "ReportNEIssueRequest", admf.getEndPoint() );
                    }
                } catch (Exception e) {
                    System.out.println("Exception while sending restart message to NE"+e);
                }
            }


        }   catch (Exception e) {
            System.out.println("Exception while sending restart message to NE"+e);
        }
    }

    /**
     * Stops the background threads before Jetty. A failed server stop is logged, so the final
     * message is still written.
     */
    public void shutDown() {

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
        System.out.println(message);
        logger.warn(message);
    }
}
