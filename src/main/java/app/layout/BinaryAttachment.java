/*
 * Describes a binary payload with a kind, a resource name, an optional format and nested
 * attachments. Its bytes come from the data field when it is set; otherwise they are loaded once
 * by name and kept in cachedBytes. getKey and size3 both read the bytes through resolveBytes.
 * Equality compares kind, name, data and the attachments in order. deepCopy starts from a
 * field-by-field clone and then duplicates the attachments and extensions.
 */
package app.layout;

import app.core.ImageFormats;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.StringUtils;
import java.util.ArrayList;

public final class BinaryAttachment extends ExtendableElement implements Cloneable {

    /**
     * Attached child nodes.
     */
    public ArrayList<TypedValue4> attachments;

    /**
     * Binary kind identifier.
     */
    public int kind;

    /**
     * Resource name the payload is loaded from when no data is set.
     */
    public String name;

    /**
     * Passed to ResourceReader along with the name when the payload has to be loaded.
     */
    public Document3 format;

    /**
     * Pre-decoded binary payload when available.
     */
    public byte[] data;

    /**
     * Cached raw payload.
     */
    public byte[] cachedBytes;

    /**
     * Set data always replaces the cache, so assigning data takes effect on the next call, but
     * setting data back to null leaves the old bytes cached. A load by name happens only when
     * nothing is cached and the name has text. A null result from the reader is tried again on the
     * next call. With neither data nor name, the result is null.
     */
    public byte[] resolveBytes() throws Exception {
        if (data != null) {
            cachedBytes = data;
        }

        if (cachedBytes == null && StringUtils.hasText(name)) {
            cachedBytes = ResourceReader.readBytesOrFallback(name, format);
        }
        return cachedBytes;
    }

    public int size3() throws Exception {
        // Detects the format from whatever resolveBytes returns, including null when no payload is
        // available.
        return ImageFormats.detectFormat(resolveBytes());
    }

    /** The picture's bytes as a key: equal pictures give equal keys. */
    public ByteArrayKey getKey() throws Exception {
        byte[] bytes = resolveBytes();
        // A missing payload maps to an empty array, so every attachment without bytes gets an
        // equal key.
        return new ByteArrayKey(bytes != null ? bytes : new byte[0]);
    }

    public Document3 getFormat() {
        return format;
    }

    /**
     * Binary kind identifier.
     */
    public int getKind() {
        return kind;
    }

    /**
     * Resource name.
     */
    public String getName() {
        return name;
    }

    /**
     * Pre-decoded payload.
     */
    public byte[] getData() {
        return data;
    }

    public Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!ArgChecks.haveSameClassAndHash(this, other)) return false;

        BinaryAttachment typed = (BinaryAttachment) other;
        // The attachment lists are compared only when kind, name and data all match.
        if (typed.kind == this.kind
                && ObjectUtils.equalsSafe(typed.name, this.name)
                && ObjectUtils.equalsSafe(typed.data, data)) {
            // getAttachments creates an empty list on both objects when theirs is null, so a null
            // list and an empty list compare as equal. Elements are compared pairwise in order,
            // and the loop stops at the first mismatch.
            boolean equals = typed.getAttachments().size() == this.getAttachments().size();
            for (int i = 0; equals && i < this.getAttachments().size(); i++) {
                equals &= ObjectUtils.equalsSafe(this.getAttachments().get(i),
                        typed.getAttachments().get(i));
            }
            return (equals);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields with XOR, so the order of the attachments does not change the hash.
        // A blank name contributes nothing.
        int hashCode = kind;
        if (StringUtils.hasText(name)) {
            hashCode ^= name.hashCode();
        }
        if (data != null) {
            hashCode ^= data.hashCode();
        }
        for (TypedValue4 a : this.getAttachments()) {
            hashCode ^= a.hashCode();
        }
        return hashCode;
    }

    /**
     * Setter for attachments.
     */
    public void setAttachments(ArrayList<TypedValue4> value) {
        this.attachments = value;
    }

    /**
     * Returns nested attachments.
     */
    public ArrayList<TypedValue4> getAttachments() {
        // Creates the list on first access; callers can add to the returned list directly.
        if (attachments == null) {
            attachments = new ArrayList<TypedValue4>();
        }
        return attachments;
    }

    /**
     * Setter for kind.
     */
    public void setKind(int value) {
        this.kind = value;
    }

    /**
     * Sets the resource name.
     *
     * @param value Resource name.
     */
    public void setName(String value) {
        this.name = value;
    }

    public void setFormat(Document3 value) {
        this.format = value;
    }

    /**
     * Sets binary data.
     *
     * @param value Payload.
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Deep clone (duplicates nested attachments).
     */
    public BinaryAttachment deepCopy() {
        // The clone shares name, format, data and cachedBytes with the original; only the
        // attachments and the extensions are duplicated below.
        BinaryAttachment copy = (BinaryAttachment) this.copy();

        // If the original list is null, the copy's list stays null as well.
        if (this.attachments != null) {
            copy.attachments = new ArrayList<TypedValue4>();
            for (TypedValue4 a : this.attachments) {
                copy.attachments.add(a.duplicate());
            }
        }

        copy.setExtensions(this.copyExtensions());
        return copy;
    }
}
