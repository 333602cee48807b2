package app.layout;

/**
 * A table's place in the binary document stream, as the file header records it: first is the
 * offset of the table and second its length in bytes. A length of 0 means the table is absent.
 */
public final class FcRange {
    public int first;
    public int second;
}
