/*
 * Builds, once in the constructor, the single client key pair that JSSE will be offered. It reads
 * the keystore and truststore named by system properties, has CertKeyPairUtils pick the pair, and
 * fails with KeyStoreException when any step fails. The JSSE callbacks then all go through
 * matches, which answers with the one fixed alias only when the certificate's issuer and key
 * algorithm suit the server's request. getCertificateChain and getPrivateKey hand out the pair for
 * that alias alone, and no server alias is ever given.
 */
package hec.login;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Key manager that presents the user's client certificate (the CAC) to the login server. The
 * certificate is the one CertKeyPairUtils finds in the user's keystore and can verify against the
 * truststore; without one the key manager cannot be made.
 * <p>
 * The keystore is read from "javax.net.ssl.keyStore" (type "javax.net.ssl.keyStoreType", password
 * "javax.net.ssl.keyStorePassword"); without a file the keystore of the type is loaded as the
 * system provides it (the Windows certificate store by default on Windows). The truststore is
 * read from "javax.net.ssl.cwms.trustStore".
 */
public class ClientKeyManager extends X509ExtendedKeyManager {

    /**
     * The one alias this manager knows; any other alias gets null from getCertificateChain and
     * getPrivateKey.
     */
    private static final String CLIENT_ALIAS = "client";

    private final CertificateKeyPair keyPair;

    public ClientKeyManager() throws KeyStoreException {
        Logger logger = Logger.getLogger(ClientKeyManager.class.getName());
        // On Windows the default is the Windows-MY store; elsewhere it is the JDK's default
        // keystore type.
        String defaultType = System.getProperty("os.name", "").startsWith("Windows") ? "Windows-MY" : KeyStore.getDefaultType();
        String keystoreType = System.getProperty("javax.net.ssl.keyStoreType", defaultType);
        String keystorePath = System.getProperty("javax.net.ssl.keyStore");
        String keystorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
        // A missing password stays null and is passed as null both to load and to
        // CertKeyPairUtils.
        char[] password = keystorePassword == null ? null : keystorePassword.toCharArray();
        String truststorePath = System.getProperty("javax.net.ssl.cwms.trustStore");
        // Checked before any keystore is read, so a missing truststore fails before any file is
        // opened.
        if (truststorePath == null) {
            throw new KeyStoreException("No truststore given in javax.net.ssl.cwms.trustStore");
        }
        KeyStore keystore = load(keystoreType, keystorePath, password);
        // The truststore is always read as JKS with no password.
        KeyStore truststore = load("JKS", truststorePath, null);
        keyPair = CertKeyPairUtils.getKeyPair(keystore, password, truststore);
        // Null from CertKeyPairUtils means no usable pair, so a manager never exists without one
        // and the later methods use keyPair with no null check.
        if (keyPair == null) {
            throw new KeyStoreException("No client certificate in the " + keystoreType + " keystore is trusted by " + truststorePath);
        }
        logger.fine("Client certificate: " + keyPair.getCertificate().getSubjectX500Principal().getName());
    }

    private static KeyStore load(String type, String path, char[] password) throws KeyStoreException {
        KeyStore store = KeyStore.getInstance(type);
        try {
            // With no path the store is loaded from no stream: for Windows-MY that is the system
            // store, for file-based types an empty keystore.
            if (path == null) {
                store.load(null, password);
            } else {
                try (FileInputStream in = new FileInputStream(path)) {
                    store.load(in, password);
                }
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException ex) {
            // Read failures are wrapped so callers see only KeyStoreException, with the path in
            // the message when there is one.
            throw new KeyStoreException("Unable to read the " + type + " keystore" + (path == null ? "" : " " + path) + ": " + ex.getMessage(), ex);
        }
        return store;
    }

    /**
     * True when the certificate was issued by one of the issuers the server accepts (any issuer
     * when the server names none).
     */
    private boolean issuedByOneOf(Principal[] issuers) {
        // A null or empty issuer list means the server named no issuers, so any issuer is
        // accepted.
        if (issuers == null || issuers.length == 0) {
            return true;
        }
        Principal issuer = keyPair.getCertificate().getIssuerX500Principal();
        for (Principal p : issuers) {
            if (issuer.equals(p)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String[] keyTypes, Principal[] issuers) {
        if (!issuedByOneOf(issuers)) {
            return false;
        }
        // The issuer is checked before the key type; null key types accept any key.
        if (keyTypes == null) {
            return true;
        }
        // Compared without case, so a public key algorithm of "RSA" matches a requested type
        // "rsa".
        String algorithm = keyPair.getPublicKey().getAlgorithm();
        for (String keyType : keyTypes) {
            if (algorithm.equalsIgnoreCase(keyType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        // A null keyType becomes a one-element array holding null, which equalsIgnoreCase never
        // matches, so the answer is null.
        return matches(new String[] { keyType }, issuers) ? new String[] { CLIENT_ALIAS } : null;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        return matches(keyTypes, issuers) ? CLIENT_ALIAS : null;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
        return matches(keyTypes, issuers) ? CLIENT_ALIAS : null;
    }

    /**
     * A client key manager presents no server certificate.
     */
    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // The chain holds only the client certificate itself.
        return CLIENT_ALIAS.equals(alias) ? new X509Certificate[] { keyPair.getCertificate() } : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return CLIENT_ALIAS.equals(alias) ? keyPair.getPrivateKey() : null;
    }
}
