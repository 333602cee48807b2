package app.layout;

/**
 * Store of document parts addressed by string keys.
 */
public interface PartStore {

    /**
     * Add a part to the store.
     *
     * @param part The part to add
     */
    void addPart(DrawingElement part);

    /**
     * Check if an entry exists for this key.
     *
     * @param key The resource key
     * @return true if an entry exists for this key
     */
    boolean exists(String key) throws Exception;

    void flush() throws Exception;

    String resolveName(String key);

    Document3 getStyles();

    /**
     * Like exists, openStream and readBytes may throw checked exceptions. The other lookups
     * declare none.
     */
    NamedIndex2 openStream(String key) throws Exception;

    void putProperties(String key, StyleDefaults metadata);

    StyleDefaults getProperties(String relId);

    void storePart(String relId, DrawingElement part);

    void setReadOnly(boolean stp);

    DrawingElement loadPart(String imgInfo);

    XmlTokenReader getNumbering();

    boolean isClosed();

    byte[] readBytes(String key) throws Exception;

    boolean containsPart(DrawingElement imgInfo) throws Exception;

    /**
     * The key names a resource outside the store (a linked image), which every store's exists
     * reports as true, so it is loaded from its resolved name instead.
     */
    default boolean isLinked(String key) throws Exception {
        return exists(key);
    }

    /**
     * Where the document being read comes from (its base URI), against which linked resources
     * are resolved; null when the store belongs to no loaded document.
     */
    default String getSourceLocation() {
        Document3 styles = getStyles();
        return styles instanceof Document2 ? ((Document2) styles).getBaseUri() : null;
    }
}
