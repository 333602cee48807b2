/*
 * Supplies the fixed relationship-type strings for an OpenXPS package by overriding the getters of
 * FontMetricsProvider; each getter returns a constant and the class keeps no state.
 */
package app.core;

/** Defines the OpenXps relationship namespaces. */
public final class OpenXpsNamespaces extends FontMetricsProvider
{
    /**
     * Every call returns the same string, so callers may compare results by value.
     */
    @Override
    public final String getFixedRepresentation()
    {
        return "http://schemas.openxps.org/oxps/v1.0/fixedrepresentation";
    }
    
    @Override
    public final String getRestrictedFont()
    {
        return "http://schemas.openxps.org/oxps/v1.0/restricted-font";
    }
    
    @Override
    public final String getRequiredResource()
    {
        return "http://schemas.openxps.org/oxps/v1.0/required-resource";
    }
    
    @Override
    public final String getPrintTicket()
    {
        return "http://schemas.openxps.org/oxps/v1.0/printticket";
    }
    
    @Override
    public final String getCoreProperties()
    {
        // Unlike the other getters, this string comes from the general package relationships
        // namespace rather than the OpenXPS-specific one.
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }
    
    @Override
    public final String getDocumentStructure()
    {
        return "http://schemas.openxps.org/oxps/v1.0/documentstructure";
    }
}
