package app.core;

/**
 * The settings of a text writer: option bits (1 trim leading blanks, 32 escape attributes, 64
 * escape quotes, 256 always escape, 512 inline end tags, 1024 preserve space, 4096 skip hidden,
 * 16384 treat as space), the filters wrapped around its output, the character format and the
 * namespace of the document written.
 */
public final class CssStyleBuilder {
    public int options;

    public WriterFilter outerFilter;

    public WriterFilter innerFilter;

    public ColorFormat colorFormat;

    public String namespaceUri;

    public final int getOptions() {
        return this.options;
    }

    public final WriterFilter getOuterFilter() {
        return this.outerFilter;
    }

    public final WriterFilter getInnerFilter() {
        return this.innerFilter;
    }

    public final ColorFormat getColorFormat() {
        return this.colorFormat;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }
}
