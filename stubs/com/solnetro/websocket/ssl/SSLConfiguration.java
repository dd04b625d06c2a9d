/*
 * Stand-in for the maker's websocket library, which no registry serves: the TLS settings of a
 * server or client socket, built on plain JSSE from a JKS keystore.
 */
package com.solnetro.websocket.ssl;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLConfiguration {

    private boolean useKeystoreFile;
    private String keyStoreFilePath;
    private String keyStoreFilePassword;
    private String keyStoreKeyPassword;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The keystore always serves as the trust store; its keys are presented only with
     * useKeystoreFile, as a server does.
     */
    public SSLContext createContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keyStoreFilePath)) {
            keyStore.load(in, keyStoreFilePassword.toCharArray());
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        KeyManagerFactory keyManagerFactory = null;
        if (useKeystoreFile) {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keyStoreKeyPassword.toCharArray());
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return context;
    }

    public static class Builder {

        private final SSLConfiguration configuration = new SSLConfiguration();

        public Builder useKeystoreFile(boolean useKeystoreFile) {
            configuration.useKeystoreFile = useKeystoreFile;
            return this;
        }

        public Builder keyStoreFilePath(String keyStoreFilePath) {
            configuration.keyStoreFilePath = keyStoreFilePath;
            return this;
        }

        public Builder keyStoreFilePassword(String keyStoreFilePassword) {
            configuration.keyStoreFilePassword = keyStoreFilePassword;
            return this;
        }

        public Builder keyStoreKeyPassword(String keyStoreKeyPassword) {
            configuration.keyStoreKeyPassword = keyStoreKeyPassword;
            return this;
        }

        public SSLConfiguration build() {
            return configuration;
        }
    }
}
