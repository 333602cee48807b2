/*
 * Rejects a null stream, then passes the stream to a new LicenseCheck's loadLicense.
 */
package app.layout;

import java.io.InputStream;
import java.util.Objects;

public class StreamLoader {
    public void load(InputStream stream) throws Exception {
        Objects.requireNonNull(stream, "stream");
        LicenseCheck licenseCheck = new LicenseCheck();
        licenseCheck.loadLicense(stream);
    }
}
