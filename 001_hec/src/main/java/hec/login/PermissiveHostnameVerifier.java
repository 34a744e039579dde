/*
 * Delegates every check to HttpsURLConnection's default hostname verifier, so it accepts exactly
 * the hostnames that verifier accepts.
 */
package hec.login;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PermissiveHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
