/*
 * A URI action that stores its target, normalized when asked, writes it as the /URI entry and adds
 * /IsMap only when mapFlag is true.
 */
package app.core;

import java.util.Objects;

public final class UriAction extends PdfAction {

    public String uri;
    public boolean mapFlag;

    /** Creates a URI action. */
    public UriAction(String uri, boolean normalize) {
        this(uri, normalize, (byte) 0);
    }

    public UriAction(String uri, boolean normalize, byte unused) {
        // A null uri fails here with a NullPointerException whose message is "uri".
        Objects.requireNonNull(uri, "uri");
        this.uri = normalizeUri(uri, normalize);
        // No constructor sets mapFlag, so /IsMap is written only if the field is set afterwards.
        this.mapFlag = false;
    }

    public static String normalizeUri(String uri, boolean normalize) {
        if (!normalize) {
            return uri;
        }
        try {
            UrlConverter urlConverter = new UrlConverter(uri, (byte) 0);
            // Absolute file URIs keep the converter's string unchanged; other absolute URIs and
            // relative ones are normalized.
            if (urlConverter.isAbsolute()) {
                return urlConverter.isFileScheme() ? urlConverter.getUriString() : UrlConverter.toNormalizedString(urlConverter.getUriString());
            }
            return UrlConverter.toNormalizedString(uri);
        } catch (Exception e) {
            return uri;
        }
    }

    @Override
    public final String getActionName() {
        return "URI";
    }

    @Override
    public final void writeActionBody(PdfWriter writer) throws Exception {
        writer.writeString("/URI", this.uri, true);
        if (this.mapFlag) {
            writer.writeBoolean("/IsMap", true);
        }
    }
}
