package app.core;

/**
 * The relationship-type namespaces of a fixed-page (XPS) package: XpsNamespaces gives the XPS
 * ones and OpenXpsNamespaces the OpenXPS ones. The two name the getters with and without the
 * "Ns" suffix; each overrides one name of each pair and the other leads to it.
 */
public abstract class FontMetricsProvider {
    /** The OpenXPS namespaces in OpenXPS mode, the XPS ones otherwise. */
    public static FontMetricsProvider create(boolean openXps) {
        return openXps ? new OpenXpsNamespaces() : new XpsNamespaces();
    }

    public String getFixedRepresentationNs() {
        return getFixedRepresentation();
    }

    public String getFixedRepresentation() {
        return getFixedRepresentationNs();
    }

    public String getRestrictedFontNs() {
        return getRestrictedFont();
    }

    public String getRestrictedFont() {
        return getRestrictedFontNs();
    }

    public String getRequiredResourceNs() {
        return getRequiredResource();
    }

    public String getRequiredResource() {
        return getRequiredResourceNs();
    }

    public String getPrintTicketNs() {
        return getPrintTicket();
    }

    public String getPrintTicket() {
        return getPrintTicketNs();
    }

    public String getCorePropertiesNs() {
        return getCoreProperties();
    }

    public String getCoreProperties() {
        return getCorePropertiesNs();
    }

    public String getDocumentStructureNs() {
        return getDocumentStructure();
    }

    public String getDocumentStructure() {
        return getDocumentStructureNs();
    }
}
