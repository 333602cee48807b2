package app.core;

/**
 * The namespace URIs the markup of a fixed-page document is written under: PlainEncoder gives
 * the XPS ones and OpenXpsNamespaces2 the OpenXPS ones.
 */
public abstract class EncoderStrategy {
    public abstract String getResourceDictionaryKeyUri();

    public abstract String getNamespaceUri();

    public abstract String getPackageUri();

    public abstract String getRelationshipsUri();

    public abstract String getDocumentStructureUri();
}
