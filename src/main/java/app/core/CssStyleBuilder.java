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

    /** Elements and attributes are written with namespace prefixes and declarations. */
    public boolean namespaceAware;

    /** An element ended before any content is written as an empty tag. */
    public boolean automaticEmptyElements;

    /** Closing the document ends the elements still open. */
    public boolean automaticEndElements;

    /** End tags are checked against the open elements. */
    public boolean validateStructure = true;

    /** CDATA sections are written as escaped text. */
    public boolean outputCDataAsText;

    public final void enableNamespaces() {
        this.namespaceAware = true;
    }

    public final void enableAutomaticEmptyElements() {
        this.automaticEmptyElements = true;
    }

    public final void setAutomaticEmptyElements(boolean value) {
        this.automaticEmptyElements = value;
    }

    public final void enableAutomaticEndElements() {
        this.automaticEndElements = true;
    }

    public final void setValidateStructure(boolean value) {
        this.validateStructure = value;
    }

    public final void setOutputCDataAsText(boolean value) {
        this.outputCDataAsText = value;
    }

    /** The filter text content is escaped through. */
    public final void setTextEscaperFactory(WriterFilter filter) {
        this.outerFilter = filter;
    }

    /** The filter attribute values are escaped through. */
    public final void setAttrValueEscaperFactory(WriterFilter filter) {
        this.innerFilter = filter;
    }
}
