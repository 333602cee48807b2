package app.core;

/**
 * The character position where a section of a binary Word document ends, or none when no section
 * boundary follows the position asked about.
 */
public final class SectionBoundary {
    public static final SectionBoundary NONE = new SectionBoundary(-1);

    public final int cp;

    public SectionBoundary(int cp) {
        this.cp = cp;
    }

    public final boolean isEmpty() {
        return this.cp < 0;
    }

    public final int getCp() {
        return this.cp;
    }
}
