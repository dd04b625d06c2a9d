/*
 * Process-wide singleton holding the interception settings that ConfigReader fills from the
 * properties file. The flag setters take raw property strings and treat only "1" as true, but an
 * absent property defaults to true for some flags and to false for others. The timer setters
 * default to 1, 3 and 3 when absent. Getters return the stored collections themselves, so callers
 * see and can change the live values. Only getInstance is synchronized; the fields are read and
 * written without locking.
 */
package com.solnetro.interceptor.config;

import com.solnetro.interceptor.model.ADMF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Interception server configuration. Loaded from the configuration file
 *
 */

public class LIConfig {

    private String serverCertificatePath;
    private String serverCertificateKeyPassword;
    private String serverCertificateKeyStorePassword;
    private String neID;
    private String version;
    private String httpServerHost;
    private int httpServerPort;
    private boolean isHTTPSEnabled;
    /**
     * Final and never replaced; ConfigReader adds entries through getAllowedADMF.
     */
    private final Set<ADMF> allowedADMF = new HashSet<>();
    private boolean isRemoveAllDestinationEnabled;
    private boolean implicitDeactivationAllowed;
    private boolean keepaliveEnabled;
    private long TIME_P1;
    private int TIME_P2;
    private int TIME_P2_X1;
    private boolean isIntegratedWithSwitch;
    /**
     * Starts empty and stays empty when media.end.points is absent, because the setter ignores
     * null.
     */
    private List<String> mediaEndPoints = new ArrayList<>();
    /**
     * Null until setValidIps runs.
     */
    private List<String> validIps;
    private String namespace1;
    private String namespace2;

    private LIConfig() {
        // Fixed at construction; there is no setter.
        version = "v1.6.1"; // This is the implementation version!
    }
    // Singleton pattern Settings
    private static LIConfig instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LIConfig getInstance() {
        if (instance == null) {
            instance = new LIConfig();
        }
        return instance;
    }
    // Getter and Setter
    public String getServerCertificatePath() {
        return serverCertificatePath;
    }

    public void setServerCertificatePath(String serverCertificatePath) {
        this.serverCertificatePath = serverCertificatePath;
    }

    public String getServerCertificateKeyPassword() {
        return serverCertificateKeyPassword;
    }

    public void setServerCertificateKeyPassword(String serverCertificateKeyPassword) {
        this.serverCertificateKeyPassword = serverCertificateKeyPassword;
    }

    public String getServerCertificateKeyStorePassword() {
        return serverCertificateKeyStorePassword;
    }

    public void setServerCertificateKeyStorePassword(String serverCertificateKeyStorePassword) {
        this.serverCertificateKeyStorePassword = serverCertificateKeyStorePassword;
    }

    public String getNeID() {
        return neID;
    }

    public void setNeID(String neID) {
        this.neID = neID;
    }

    public Set<ADMF> getAllowedADMF() {
        return allowedADMF;
    }

    /**
     * Linear scan that returns the first ADMF whose name equals id, or null if none matches; a
     * null id matches nothing.
     */
    public ADMF getAllowedADMF(String id) {
        for (ADMF admf : allowedADMF) {
            if (admf.getName().equals(id)) {
                return admf;
            }
        }
        return null;
    }

    public String getVersion() {
        return version;
    }

    public String getHttpServerHost() {
        return httpServerHost;
    }

    public void setHttpServerHost(String httpServerHost) {
        this.httpServerHost = httpServerHost;
    }

    public int getHttpServerPort() {
        return httpServerPort;
    }

    public void setHttpServerPort(int httpServerPort) {
        this.httpServerPort = httpServerPort;
    }

    public boolean isHTTPSEnabled() {
        return isHTTPSEnabled;
    }

    public void setHTTPSEnabled(String HTTPSEnabled) {
        // Only the exact string "1" enables this. An absent property, "true" or " 1" all give
        // false.
        this.isHTTPSEnabled = "1".equals(HTTPSEnabled);
    }

    public boolean isRemoveAllDestinationEnabled() {
        return isRemoveAllDestinationEnabled;
    }

    public void setRemoveAllDestinationEnabled(String removeAllDestinationEnabled) {
        // An absent property defaults to true; any present value other than "1" gives false.
        this.isRemoveAllDestinationEnabled = removeAllDestinationEnabled == null || removeAllDestinationEnabled.equals("1");
    }

    public void setImplicitDeactivationAllowed(String implicitDeactivationAllowed) {
        // Unlike the neighbouring flags, an absent property defaults to false here.
        this.implicitDeactivationAllowed = implicitDeactivationAllowed != null && implicitDeactivationAllowed.equals("1");
    }

    public boolean isImplicitDeactivationAllowed() {
        return implicitDeactivationAllowed;
    }

    public boolean isKeepaliveEnabled() {
        return keepaliveEnabled;
    }

    public void setKeepaliveEnabled(String keepaliveEnabled) {
        // Absent means true, the same default as remove.all.destination.
        this.keepaliveEnabled = keepaliveEnabled == null || keepaliveEnabled.equals("1");
    }

    public long getTIME_P1() {
        return TIME_P1;
    }

    public void setTIME_P1(String TIME_P1) {
        // The value comes from time.p1.in.minute and defaults to 1 when absent; a non-numeric
        // value throws NumberFormatException.
        this.TIME_P1 = TIME_P1 == null ? 1 : Long.parseLong(TIME_P1);
    }

    public int getTIME_P2() {
        return TIME_P2;
    }

    public void setTIME_P2(String TIME_P2) {
        // Defaults to 3 when absent; a non-numeric value throws NumberFormatException.
        this.TIME_P2 = TIME_P2 == null ? 3 : Integer.parseInt(TIME_P2);
    }

    public int getTIME_P2_X1() {
        return TIME_P2_X1;
    }

    public void setTIME_P2_X1(String TIME_P2_X1) {
        // Defaults to 3 when absent, independently of TIME_P2.
        this.TIME_P2_X1 = TIME_P2_X1 == null ? 3 : Integer.parseInt(TIME_P2_X1);
    }

    public boolean isIntegratedWithSwitch() {
        return isIntegratedWithSwitch;
    }

    public void setIntegratedWithSwitch(String integratedWithSwitch) {
        // Absent means true, so the switch integration is on unless the property is set to
        // something other than "1".
        isIntegratedWithSwitch = integratedWithSwitch == null || "1".equals(integratedWithSwitch);
    }

    public List<String> getMediaEndPoints() {
        return mediaEndPoints;
    }

    public void setMediaEndPoints(String mediaEndPoints) {
        // "a,b" becomes ["a","b"] with no trimming, so "a, b" keeps " b". The list is fixed-size,
        // so calling add on it throws UnsupportedOperationException.
        if (mediaEndPoints != null)
            this.mediaEndPoints = Arrays.asList(mediaEndPoints.split(","));
    }

    public List<String> getValidIps() {
        return validIps;
    }

    public void setValidIps(String validIp) {
        // Split the same way as mediaEndPoints, but with no null check, so the argument must not
        // be null.
        validIps = Arrays.asList(validIp.split(","));
    }

    public String getNamespace1() {
        return namespace1;
    }

    public void setNamespace1(String namespace1) {
        this.namespace1 = namespace1;
    }

    public String getNamespace2() {
        return namespace2;
    }

    public void setNamespace2(String namespace2) {
        this.namespace2 = namespace2;
    }
}
