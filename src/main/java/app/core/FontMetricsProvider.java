package app.core;

/**
 * The relationship-type namespaces of a fixed-page (XPS) package: XpsNamespaces gives the XPS
 * ones and OpenXpsNamespaces the OpenXPS ones.
 */
public abstract class FontMetricsProvider {
    /** The OpenXPS namespaces in OpenXPS mode, the XPS ones otherwise. */
    public static FontMetricsProvider create(boolean openXps) {
        return openXps ? new OpenXpsNamespaces() : new XpsNamespaces();
    }

    public abstract String getFixedRepresentation();

    public abstract String getRestrictedFont();

    public abstract String getRequiredResource();

    public abstract String getPrintTicket();

    public abstract String getCoreProperties();

    public abstract String getDocumentStructure();
}
