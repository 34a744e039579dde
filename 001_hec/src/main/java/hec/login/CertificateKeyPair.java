/*
 * Holds a client certificate together with its public and private key as one value; the fields are
 * set once in the constructor and only read after that.
 */
package hec.login;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * A client certificate with its public and private key, as found in a keystore.
 */
public class CertificateKeyPair {

    private final PublicKey publicKey;
    private final PrivateKey privateKey;
    private final X509Certificate certificate;

    /**
     * No argument is checked; null values are kept and returned as given.
     */
    public CertificateKeyPair(PublicKey publicKey, PrivateKey privateKey, X509Certificate certificate) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
