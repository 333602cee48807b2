/*
 * Supplies fixed XPS schema URIs through the EncoderStrategy overrides; the resource dictionary
 * key and document structure URIs extend the shared base with one path segment each.
 */
package app.core;

/**
 * XPS namespace strings. The namespace, package and relationships getters all return the same
 * base string.
 */
public final class PlainEncoder extends EncoderStrategy {
    /**
     * Each getter returns a string literal, so repeated calls yield the same value and need no
     * caching.
     */
    @Override
    public final String getResourceDictionaryKeyUri() {
        return "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    }

    @Override
    public final String getNamespaceUri() {
        return "http://schemas.microsoft.com/xps/2005/06";
    }

    @Override
    public final String getPackageUri() {
        return "http://schemas.microsoft.com/xps/2005/06";
    }

    @Override
    public final String getRelationshipsUri() {
        return "http://schemas.microsoft.com/xps/2005/06";
    }

    /**
     * Like the resource dictionary key, this URI is distinct from the base, so it cannot be
     * matched by the base string alone.
     */
    @Override
    public final String getDocumentStructureUri() {
        return "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    }
}
