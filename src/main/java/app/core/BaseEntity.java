package app.core;

import java.net.URL;

/**
 * An external entity declared in a DTD: its public and system identifiers, resolved against the
 * URL of the document that declared it. Its text is not held in memory, so it has no content,
 * and its encoding is only known once the entity itself is read.
 */
public abstract class BaseEntity extends UrlResource {
    public final String publicIdentifier;
    public final String systemId;

    public BaseEntity(NamedValue2 cause, String name, URL url, String publicId, String systemId) {
        super(cause, name, url);
        this.publicIdentifier = publicId;
        this.systemId = systemId;
    }

    @Override
    public String getPublicId() {
        return publicIdentifier;
    }

    @Override
    public final String getSystemId() {
        return systemId;
    }

    /** External entities keep no replacement text of their own. */
    @Override
    public final String getContent() {
        return null;
    }

    /** Declared in the text declaration of the entity's own file, so unknown here. */
    @Override
    public final String getEncoding() {
        return null;
    }

    /** An external entity is declared with a system identifier. */
    @Override
    public final boolean isSupported() {
        return true;
    }
}
