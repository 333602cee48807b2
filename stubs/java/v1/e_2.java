/*
 * Stand-in for the COS Android SDK's credential provider type, which the app names by its short
 * name v1.e_2 (the SDK is not served on any registry reachable here). CosXmlService asks it to
 * sign each request; the stand-in COS server (stubs/server) checks that the signature is present
 * and not expired.
 */
package v1;

import java.security.GeneralSecurityException;

public interface e_2 {

    /**
     * Returns the Authorization header value for a request with this HTTP method on this path
     * (the path as sent, starting with '/').
     */
    String sign(String method, String path) throws GeneralSecurityException;
}
