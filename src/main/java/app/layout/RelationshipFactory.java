/*
 * An XmlPartWriter over a single relationship part. Names resolve to a fixed formatted path, byte
 * reads return empty arrays, and sub-processors are unsupported. Only the relationship type from
 * RelationshipTypes.uriOf(10, false) opens a cursor on the stored part; every other type yields
 * null.
 */
package app.layout;

import app.core.Part;
import app.core.OpcPackage;
import app.core.Text2;

public final class RelationshipFactory extends XmlPartWriter {
    public Part relationshipStore;

    public RelationshipFactory(Document2 document, OpcPackage opcPackage, Part relationshipStore, StylesReader stylesReader, BlockElementHandler blockElementHandler, NumberingReader numberingReader, SectPrHandler sectPrHandler) throws Exception {
        super(opcPackage, relationshipStore, document, new ParseSettings(), new ParseState(), stylesReader, blockElementHandler, numberingReader, sectPrHandler);
        this.relationshipStore = relationshipStore;
    }

    /**
     * For example, namespace "x" becomes "reltaget/x".
     */
    @Override
    public final String resolveName(String namespace) { return Text2.format("reltaget/{0}", namespace); }

    @Override
    public final byte[] readBytes(String name) { return new byte[0]; }

    /**
     * Calling this throws, so callers must not run sub-processing on this writer.
     */
    @Override
    public final void initSubProcessors() { throw new UnsupportedOperationException(); }

    @Override
    public final XmlCursor openPart(String relationshipType) throws Exception {
        if (Text2.equalsNullSafe(relationshipType, RelationshipTypes.uriOf(10, false))) {
            return new XmlCursor(relationshipStore, new ParseState());
        }
        return null;
    }

    @Override
    public final boolean isOverflowing() { return false; }
}
