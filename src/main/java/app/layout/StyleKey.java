package app.layout;

/**
 * The key under which a text-effects renderer is shared in a document's layout cache: spans whose
 * formats are equal share one renderer.
 */
public final class StyleKey {
    public SvgStyle format;

    public StyleKey(SvgStyle format) {
        this.format = format;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof StyleKey && this.format.equals(((StyleKey) obj).format);
    }

    @Override
    public final int hashCode() {
        return this.format.hashCode();
    }
}
