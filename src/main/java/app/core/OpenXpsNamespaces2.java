/*
 * Supplies the OpenXPS namespace URIs to EncoderStrategy. Three getters return the same base
 * namespace, and the resource dictionary key and document structure getters add a path suffix to
 * it.
 */
package app.core;

public final class OpenXpsNamespaces2 extends EncoderStrategy {
    @Override
    public final String getResourceDictionaryKeyUri() {
        return "http://schemas.openxps.org/oxps/v1.0/resourcedictionary-key";
    }

    @Override
    public final String getNamespaceUri() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getPackageUri() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getRelationshipsUri() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getDocumentStructureUri() {
        return "http://schemas.openxps.org/oxps/v1.0/documentstructure";
    }
}
