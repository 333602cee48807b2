/*
 * Supplies fixed relationship-type URI strings by overriding the FontMetricsProvider getters. Each
 * method returns the same literal on every call, and the class holds no state.
 */
package app.core;

/**
 * Utility class containing the known XPS relationship type URIs.
 *
 */
public final class XpsNamespaces extends FontMetricsProvider {
    @Override
    public String getFixedRepresentation() {
        return "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    }

    @Override
    public String getRestrictedFont() {
        return "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    }

    @Override
    public String getRequiredResource() {
        return "http://schemas.microsoft.com/xps/2005/06/required-resource";
    }

    @Override
    public String getPrintTicket() {
        return "http://schemas.microsoft.com/xps/2005/06/printticket";
    }

    /**
     * Unlike the other five getters, this one returns a URI under a different base namespace.
     */
    @Override
    public String getCoreProperties() {
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }

    @Override
    public String getDocumentStructure() {
        return "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    }
}
