package app.layout;

import app.core.BinaryReader;

/**
 * The note reference table of a binary document: the character position of each footnote or
 * endnote mark, with a 2-byte entry per mark telling whether the note is numbered automatically.
 */
public final class FootnotePlcf extends PlcfData {
    public FootnotePlcf() {
        super(2);
    }

    @Override
    public ElementHandler4 createItem(BinaryReader reader) throws Exception {
        return new BooleanRecord(reader);
    }
}
