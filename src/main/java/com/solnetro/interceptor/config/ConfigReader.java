/*
 * Loads a Java properties file and copies its values into the LIConfig singleton. Some values are
 * converted here: the HTTP port with Integer.parseInt, and the ADMF list from JSON with Gson. The
 * rest go as raw strings to LIConfig setters, which apply their own defaults. getConfiguration
 * also stores any non-null path in the static configFileName, so a later readConfig(null) reads
 * the same file again.
 */
package com.solnetro.interceptor.config;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.solnetro.interceptor.model.ADMF;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Configuration Reader and loader class
 *
 */
public class ConfigReader {

    /**
     * Relative to the working directory; replaced by any non-null path given to readConfig.
     */
    public static String configFileName = "interception.properties";

    public static void readConfig(String fileName) throws Exception {
        Properties properties = getConfiguration(fileName);
        LIConfig.getInstance().setServerCertificatePath(properties.getProperty("server.certificate.path"));
        LIConfig.getInstance().setServerCertificateKeyPassword(properties.getProperty("server.certificate.key.password"));
        LIConfig.getInstance().setServerCertificateKeyStorePassword(properties.getProperty("server.certificate.keystore.password"));
        LIConfig.getInstance().setNeID(properties.getProperty("network.element.id"));
        LIConfig.getInstance().setHTTPSEnabled(properties.getProperty("is.https.enabled"));

        LIConfig.getInstance().setHttpServerHost(properties.getProperty("http.server.host"));

        // This key is required. A missing or non-numeric value makes parseInt throw
        // NumberFormatException, and readConfig stops with the earlier settings already applied.
        LIConfig.getInstance().setHttpServerPort(Integer.parseInt(properties.getProperty("http.server.port")));

        // Entries are added to LIConfig's existing set rather than replacing it, so calling
        // readConfig again keeps the ADMF entries from the earlier call.
        parseADMFIdentifiers(properties.getProperty("admf.identifiers"), LIConfig.getInstance().getAllowedADMF());

        LIConfig.getInstance().setRemoveAllDestinationEnabled(properties.getProperty("remove.all.destination"));
        LIConfig.getInstance().setImplicitDeactivationAllowed(properties.getProperty("implicit.deactivation.allowed"));
        LIConfig.getInstance().setKeepaliveEnabled(properties.getProperty("keepalive.enabled"));
        LIConfig.getInstance().setTIME_P1(properties.getProperty("time.p1.in.minute"));
        LIConfig.getInstance().setTIME_P2(properties.getProperty("time.p2.in.minute"));
        LIConfig.getInstance().setTIME_P2_X1(properties.getProperty("time.p2.in.minute.x1"));
        LIConfig.getInstance().setIntegratedWithSwitch(properties.getProperty("is.integrated.with.switch"));
        LIConfig.getInstance().setMediaEndPoints(properties.getProperty("media.end.points"));
        // setValidIps splits the value without checking it, so allowed.ips must be present.
        LIConfig.getInstance().setValidIps(properties.getProperty("allowed.ips"));
        LIConfig.getInstance().setNamespace1(properties.getProperty("namespace1"));
        LIConfig.getInstance().setNamespace2(properties.getProperty("namespace2"));
    }

    // Parses a JSON array of {"name", "endPoint"} objects into ADMF entries
    private static void parseADMFIdentifiers(String admfIdentifier, Set<ADMF> allowedADMF) {
        Gson gson = new Gson();
        // Gson turns a JSON array of objects into a List of LinkedTreeMap. A null input string
        // gives a null list, so admf.identifiers must be present for the loop.
        List<?> admf = gson.fromJson(admfIdentifier, List.class);
        for (Object anAdmf : admf) {
            // Each object needs both "name" and "endPoint", or toString fails on null. Gson reads
            // JSON numbers as Double, so {"name":5,"endPoint":"h:1"} becomes ADMF("5.0","h:1").
            allowedADMF.add(new ADMF(((LinkedTreeMap) anAdmf).get("name").toString(),
                    ((LinkedTreeMap) anAdmf).get("endPoint").toString()));
        }
    }

    private static Properties getConfiguration(String path) throws Exception {

        // A null path keeps the previously stored file name.
        if (path != null) {
            configFileName = path;
        }
        File file = new File(configFileName);
        // A missing file ends loading with UnsupportedOperationException naming the absolute path
        // that was tried.
        if (file.exists()) {
            Properties properties = new Properties();
            // try-with-resources closes the stream even when load throws.
            try (FileInputStream fileinputstream = new FileInputStream(file)) {
                properties.load(fileinputstream);
            }
            return properties;
        }
        throw new UnsupportedOperationException("Configuration file " + file.getAbsolutePath() + " does not exist.");
    }
}
