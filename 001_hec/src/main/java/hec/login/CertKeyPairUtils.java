/*
 * Selects a client certificate and private key from a keystore for login. getKeyPair walks the
 * keystore aliases and keeps only entries that pass three filters in turn: a private key can be
 * recovered with the password, the certificate's key usage bit at index 2 is set, and the subject
 * name carries ten digits after a dot. A surviving certificate must then have its signature
 * verified by the public key of some truststore certificate. Finally, text must round-trip through
 * encrypt and decrypt to prove the private key belongs to that certificate. Every check logs and
 * returns false or null instead of throwing.
 */
package hec.login;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class CertKeyPairUtils {
    /**
     * Each call looks up the logger registered under this class's name, so all methods share the
     * same logger.
     */
    public static Logger getLogger() {
        return Logger.getLogger(CertKeyPairUtils.class.getName());
    }

    //verify if keystore entry has private key
    public static boolean hasPrivateKey(String alias, KeyStore keystore, char[] password) {
        getLogger().fine("Checking for private key " + alias);
        try {
            // Returns true only when the entry's key is a PrivateKey; a certificate-only entry, a
            // wrong password or any keystore exception all yield false.
            Key key = keystore.getKey(alias, password);
            if (key instanceof PrivateKey)
                return true;
        } catch (Exception e) {
            getLogger().warning("Error getting key for " + alias + ":" + e.getMessage());
        }
        getLogger().fine("No private key for " + alias);
        return false;
    }

    //verify it has given key usage
    public static boolean hasGivenKeyUsage(String alias, KeyStore keystore, int index) {
        getLogger().fine("Checking for key usage " + alias);
        try {
            Certificate cert = keystore.getCertificate(alias);
            if (cert == null) {
                getLogger().warning("Error getting certificate for " + alias);
            }

            // Key usage is read by reflection, so any certificate class with a no-argument
            // getKeyUsage returning boolean[] is accepted; a missing method throws
            // NoSuchMethodException, which the catch turns into false.
            Method method = cert.getClass().getMethod("getKeyUsage");
            if (method == null) {
                getLogger().warning("No getKeyUsage method for " + alias);
            }

            if (method != null && method.getReturnType().equals(boolean[].class)) {
                boolean[] keyUsage = (boolean[]) method.invoke(cert);
                // For X509Certificate the array follows the X.509 KeyUsage bit order, so index 2
                // is keyEncipherment; an index past the array's end throws, and the catch also
                // returns false.
                if (keyUsage != null && keyUsage[index]) {
                    return true;
                }
                if (keyUsage == null) {
                    getLogger().warning("Key Usage returns null for " + alias);
                } else {
                    for (int i = 0; i < keyUsage.length; i++) {
                        getLogger().fine("Key Usage [ " + i + " ] " + keyUsage[i]);
                    }
                }

            } else {
                getLogger().warning("Return type not boolean[] for: " + alias);
            }
        } catch (Exception e) {
            getLogger().warning("Error getting key usage " + e.getMessage());
        }
        return false;
    }

    //verify there is edipi in distinguished name
    public static boolean hasEdipi(String subject) {
        getLogger().fine("Checking for edipi " + subject);
        // The pattern needs a dot followed by ten digits anywhere in the name because find is
        // unanchored; "CN=USER.A.1234567890" matches ".1234567890", and a run of eleven digits
        // also matches on its first ten. The group count is always 1 for this pattern.
        Pattern pattern = Pattern.compile("\\.(\\d{10}?)");
        Matcher matcher = pattern.matcher(subject);
        if (matcher.find() && matcher.groupCount() == 1) {
            getLogger().fine("Found edipi " + subject);
            return true;
        }
        return false;
    }

    /**
     * Finds a public/private key pair in the keystore whose certificate is
     * verified by a certificate of the truststore
     */
    public static CertificateKeyPair getKeyPair(KeyStore keystore, char[] password, KeyStore truststore) {
        // Stays null unless one candidate passes every check, so null is the "not found" result.
        CertificateKeyPair pair = null;
        if (keystore != null && truststore != null) {
            try {
                Enumeration<String> aliases = keystore.aliases();
                while (aliases.hasMoreElements()) {
                    // Index 2 passed to hasGivenKeyUsage requires the keyEncipherment bit.
                    String keystoreAlias = aliases.nextElement();
                    // verify keypair
                    if (hasPrivateKey(keystoreAlias, keystore, password) && hasGivenKeyUsage(keystoreAlias, keystore, 2)) {
                        // should check if cert is x509 type
                        X509Certificate keystoreCert = (X509Certificate) keystore.getCertificate(keystoreAlias);
                        // The string form of the subject name is what hasEdipi scans for the
                        // dotted ten-digit number.
                        String keystoreSubject = keystoreCert.getSubjectX500Principal().getName();
                        if (hasEdipi(keystoreSubject)) {
                            getLogger().info("Verifying: Alias: " + keystoreAlias);
                            getLogger().info("Verifying: subject: " + keystoreCert.getSubjectX500Principal().getName());
                            getLogger().info("Verifying: issuer: " + keystoreCert.getIssuerX500Principal().getName());
                            Enumeration<String> trustAliases = truststore.aliases();

                            // Each truststore certificate is tried as the issuer. The first whose
                            // public key verifies the keystore certificate's signature moves on to
                            // the round trip, and if that round trip fails the loop keeps trying
                            // later trust entries.
                            while (trustAliases.hasMoreElements()) {
                                boolean flag = false;
                                String trustAlias = trustAliases.nextElement();
                                X509Certificate trustCert = (X509Certificate) truststore.getCertificate(trustAlias);
                                try {
                                    // verify signals failure by throwing rather than by returning
                                    // false, so flag is set only when no exception occurs.
                                    keystoreCert.verify(trustCert.getPublicKey());
                                    flag = true;
                                } catch (InvalidKeyException | CertificateException | NoSuchAlgorithmException | NoSuchProviderException | SignatureException ex) {
                                    getLogger().fine("Error verifying certificate: " + trustCert.getSubjectX500Principal().getName() + ":" + ex.getMessage());
                                }

                                if (flag) {
                                    getLogger().info("Verified with: " + keystoreCert.getSubjectX500Principal().getName());
                                    // A fixed short text is encrypted with the certificate's
                                    // public key and decrypted with the entry's private key.
                                    // Getting the same text back proves the two keys form a pair;
                                    // a mismatched key makes decrypt return null or different
                                    // text.
                                    String plainText1 = "Hello World";
                                    byte[] encryptedText = encrypt(plainText1, keystoreCert.getPublicKey());
                                    if (encryptedText != null) {
                                        PrivateKey privateKey = (PrivateKey) keystore.getKey(keystoreAlias, password);
                                        String plainText2 = decrypt(encryptedText, privateKey);
                                        if (plainText2 != null && plainText2.equals(plainText1)) {
                                            pair = new CertificateKeyPair(keystoreCert.getPublicKey(), privateKey, keystoreCert);
                                            // The first alias and trust certificate that pass
                                            // every check win, and later aliases are never
                                            // examined.
                                            return pair;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException ex) {
                // These exceptions end the whole search, not just the current alias, so pair is
                // still null at the return below.
                getLogger().info("Exception during keypair generation: " + ex.getMessage());
            }
        }
        // Success returns earlier, so this is reached only when no pair was found.
        getLogger().severe("Unable to find a successful keypair");
        return pair;
    }

    public static byte[] encrypt(String plainText, PublicKey publicKey) {
        byte[] encryptedBytes = null;
        try {
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, so "Hello
            // World" fits any usual RSA key. A non-RSA key makes init throw, and the method then
            // returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            getLogger().severe("Error in encryption: " + ex.getMessage());
        }
        return encryptedBytes;
    }

    public static String decrypt(byte[] encryptedText, PrivateKey privateKey) {
        byte[] decryptedBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            decryptedBytes = cipher.doFinal(encryptedText);
        } catch (Exception ex) {
            getLogger().severe("Error in decryption: " + ex.getMessage());
            // Any failure, including a wrong key or a padding error, returns null, which
            // getKeyPair treats as a failed match.
            return null;
        }
        // Decoded as UTF-8 to mirror the encoding used in encrypt.
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
}
