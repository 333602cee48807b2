package app.core;

/**
 * Options of the PDF being written that its objects consult while writing: whether subset fonts
 * are named without the six-letter subset tag ("ABCDEF+Name").
 */
public class Options {
    public boolean subsetTagSuppressed;

    public final boolean isSubsetTagSuppressed() {
        return subsetTagSuppressed;
    }

    public final void setSubsetTagSuppressed(boolean subsetTagSuppressed) {
        this.subsetTagSuppressed = subsetTagSuppressed;
    }
}
