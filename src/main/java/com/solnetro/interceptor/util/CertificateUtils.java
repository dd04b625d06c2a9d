/*
 * Reads signature algorithm OIDs from X.509 certificates, either from the configured server key
 * store or from the TLS session that Jetty attaches to a servlet request. Key store certificates
 * are re-parsed from their encoded bytes. Request certificates come from the SSLSession stored
 * under Jetty's request attribute. Every method catches its own failures, so callers get an empty
 * list, an empty string or only log output.
 */
package com.solnetro.interceptor.util;

import com.solnetro.interceptor.config.LIConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;
import javax.servlet.ServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateUtils {

    private static Logger logger = LoggerFactory.getLogger(CertificateUtils.class);

    /**
     * Loads the JKS file at the configured path with the configured password and collects one OID
     * per alias, in alias enumeration order. Any exception, including an alias for which
     * getCertificate returns null, throws away the partial list and yields a new empty one.
     */
    public static List<String> getCertificateDetails() {
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(Files.newInputStream(Paths.get(LIConfig.getInstance().getServerCertificatePath())), LIConfig.getInstance().getServerCertificateKeyPassword().toCharArray());
            Enumeration<String> aliases = keyStore.aliases();
            List<String> listOfOID = new ArrayList<>();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // The certificate is converted to the javax.security.cert type by re-parsing its
                // encoded form, and only its signature algorithm OID is kept.
                X509Certificate x509Certificate = X509Certificate.getInstance(keyStore.getCertificate(alias).getEncoded());
                String oid = x509Certificate.getSigAlgOID();
                listOfOID.add(oid);
            }
            return listOfOID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Only logs, at debug level, the OIDs of the local and the peer certificate chains, and
     * returns nothing. getPeerCertificates throws when the peer was not authenticated, so that
     * case ends in the error log rather than the warning.
     */
    public static void getCertificateFromRequest(ServletRequest request) {
        try {
            SSLSession sslSession = (SSLSession) request.getAttribute("org.eclipse.jetty.servlet.request.ssl_session");
            if (sslSession != null) {
                java.security.cert.X509Certificate[] localCertificates = (java.security.cert.X509Certificate[]) sslSession.getLocalCertificates();
                for (java.security.cert.X509Certificate certificate : localCertificates) {
                    logger.debug("OID from local certificate: " + certificate.getSigAlgOID());
                }
                java.security.cert.X509Certificate[] peerClientCertificates = (java.security.cert.X509Certificate[]) sslSession.getPeerCertificates();
                for (java.security.cert.X509Certificate certificate : peerClientCertificates) {
                    logger.debug("OID from peer certificate: " + certificate.getSigAlgOID());
                }
            } else {
                logger.warn("No SSL session or client certificate.");
            }
        } catch (Exception e) {
            logger.error("Error in getting certificate from request: ", e);
        }
    }

    /**
     * Returns the OID of the first peer certificate, which in SSLSession ordering is the peer's
     * own certificate. An empty string results when there is no session, no peer certificate or
     * any exception, so callers cannot tell these cases apart.
     */
    public static String getCertificateOIDFromRequest(ServletRequest request) {
        try {
            SSLSession sslSession = (SSLSession) request.getAttribute("org.eclipse.jetty.servlet.request.ssl_session");
            if (sslSession != null) {
                java.security.cert.X509Certificate[] peerClientCertificates = (java.security.cert.X509Certificate[]) sslSession.getPeerCertificates();
                // Only the first peer certificate is used
                for (java.security.cert.X509Certificate certificate : peerClientCertificates) {
                    logger.debug("OID from peer certificate: " + certificate.getSigAlgOID());
                    return certificate.getSigAlgOID();
                }
            } else {
                logger.warn("No SSL session or client certificate.");
            }
        } catch (Exception e) {
            logger.error("Error in getting certificate from request: ", e);
        }
        return "";
    }
}
