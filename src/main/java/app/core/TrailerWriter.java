package app.core;

/**
 * Writes the entries of the trailer dictionary (or of the cross-reference stream dictionary,
 * which carries the same entries): the table size, the catalog, the document information, the
 * encryption dictionary when there is one, and the file identifier.
 */
public final class TrailerWriter {
    public final DocumentInfoWriter info;
    public final ColorChangeEffect catalog;
    public final StandardEncryption encryption;
    public final byte[] fileId;
    public final RangeSet xrefTable;

    /**
     * encryption is null for an unencrypted document, and fileId null for a document without an
     * identifier.
     */
    public TrailerWriter(DocumentInfoWriter info, ColorChangeEffect catalog, StandardEncryption encryption, byte[] fileId, RangeSet xrefTable) {
        this.info = info;
        this.catalog = catalog;
        this.encryption = encryption;
        this.fileId = fileId;
        this.xrefTable = xrefTable;
    }

    public final void writeTrailerEntries(PdfWriter writer) throws Exception {
        writer.writeIntKeyValue("/Size", xrefTable.getRanges().size());
        writer.writeKeyValue("/Root", catalog.getReference());
        writer.writeKeyValue("/Info", info.getReference());
        if (encryption != null) {
            writer.writeKeyValue("/Encrypt", encryption.getReference());
        }
        if (fileId != null) {
            // Both halves of the identifier are the same for a newly written file.
            String id = "<" + StringUtils.toHex(fileId) + ">";
            writer.writeKeyValue("/ID", "[" + id + id + "]");
        }
    }

    /**
     * The startxref keyword and the byte offset of the cross-reference section.
     */
    public static void writeStartXref(PdfWriter writer, int xrefOffset) throws Exception {
        writer.writeLine("startxref");
        writer.writeLine(CharUtil.formatInt(xrefOffset));
    }
}
