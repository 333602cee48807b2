package app.core;

import java.io.InputStream;
import java.io.Reader;

/**
 * Creates the pull readers of XML text, all configured alike: with qualified names on, readers
 * report element and attribute names as "prefix:local".
 */
public final class XmlReaderFactory {
    public final boolean qualifiedNames;

    public XmlReaderFactory(boolean qualifiedNames) {
        this.qualifiedNames = qualifiedNames;
    }

    public final PullReader createReader(Reader input) throws ParseException {
        return new PullReader(input, qualifiedNames);
    }

    /** The encoding is taken from the XML declaration, UTF-8 when there is none. */
    public final PullReader createReader(InputStream input) throws ParseException {
        return new PullReader(input, qualifiedNames);
    }
}
