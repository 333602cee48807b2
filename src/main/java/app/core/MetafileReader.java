/*
 * Base for metafile readers: subclasses supply parse, and callers run it through processMetafile.
 * processMetafile first stores the includeHeader and verbose flags so that parse can read them
 * through the getters. Any exception from parse goes to the context's sink with codes 2 and 3 and
 * the exception message; the context is then set enabled and null is returned in place of a
 * GraphicsState6, so callers must expect null.
 */
package app.core;

public abstract class MetafileReader {

    public MetafileReader2 header;
    public StreamContext context;

    public boolean verbose;
    public boolean includeHeader;

    public MetafileReader(MetafileReader2 header, StreamContext context) {
        this.context = context;
        this.header = header;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isIncludeHeader() {
        return includeHeader;
    }

    public StreamContext getContext() {
        return context;
    }

    public Listener getLogger() {
        return context.getSink();
    }

    public MetafileReader2 getHeader() {
        return header;
    }

    public GraphicsState6 processMetafile(boolean includeHeader, boolean verbose) throws Exception {
        try {
            this.includeHeader = includeHeader;
            this.verbose = verbose;
            return parse();
        } catch (Exception e) {
            this.context.getSink().onEventWithData(2,
                    3,
                    "Metafile cannot be processed: {0}",
                    e.getMessage());
            this.context.setEnabled(true);
            return null;
        }
    }

    public abstract GraphicsState6 parse() throws Exception;
}
