package app.core;

/**
 * Gives the full reader interface of a pull parser.
 */
public final class PullReaders {
    private PullReaders() {
    }

    /**
     * The parser itself when it is a PullReader, the reader under a forwarding parser, and an
     * IllegalArgumentException for any other parser.
     */
    public static PullReader wrap(PullParser parser) {
        if (parser instanceof PullReader) {
            return (PullReader) parser;
        }
        if (parser instanceof ForwardingXmlReader) {
            return wrap(((ForwardingXmlReader) parser).delegate);
        }
        throw new IllegalArgumentException("Not a pull reader: " + parser);
    }
}
