/*
 * Writes the document's metadata as RTF. The info group holds text fields, counts, up to three
 * timestamps, a password value written only when its hash is nonzero, and a password-hash entry.
 * It is followed by a separate user-properties group listing the exportable custom properties.
 * Both methods write through the context's RtfWriter2, and each opened group is closed before the
 * next begins.
 */
package app.layout;

public final class DocumentPropertiesWriter
{
    public static void writeDocumentProperties(final ReaderContext context) throws Exception {
        final RtfWriter2 writer = context.getCharMap();
        final Document2 document = context.getDocumentRef().context;
        writer.newline();
        writer.openNamedGroup("\\info");
        writer.writeField("\\title", document.getSettings2().getTitle());
        writer.writeField("\\subject", document.getSettings2().getSubject());
        writer.writeField("\\author", document.getSettings2().getAuthor());
        writer.writeField("\\manager", document.getSettings2().getManager());
        writer.writeField("\\company", document.getSettings2().getCompany());
        writer.writeField("\\hlinkbase", document.getSettings2().getHyperlinkBase());
        writer.writeField("\\operator", document.getSettings2().getOperator());
        writer.writeField("\\category", document.getSettings2().getCategory());
        writer.writeField("\\keywords", document.getSettings2().getKeywords());
        writer.writeField("\\doccomm", document.getSettings2().getComments());
        writer.writeControlText("\\version", document.getSettings2().getVersion());
        writer.writeControlText("\\edmins", document.getSettings2().getEditMinutes());
        writer.writeControlText("\\nofpages", document.getSettings2().getPageCount());
        writer.writeControlText("\\nofwords", document.getSettings2().getWordCount());
        writer.writeControlText("\\nofchars", document.getSettings2().getCharCount());
        writer.writeControlText("\\nofcharsws", document.getSettings2().getCharCountWithSpaces());
        writeTimestamp(writer, "\\creatim", document.getSettings2().getCreated());
        writeTimestamp(writer, "\\printim", document.getSettings2().getPrinted());
        writeTimestamp(writer, "\\revtim", document.getSettings2().getRevised());
        // The hash is written as hex in its own ignorable destination, and only when it is
        // nonzero.
        final int passwordHash = document.getLists().borderSettings.getPasswordHash();
        if (passwordHash != 0) {
            writer.openNamedGroup("\\*\\password");
            writer.writeInt32Hex(passwordHash);
            writer.closeGroup();
        }
        final BorderSettings password2 = document.getLists().borderSettings;
        // generateKey runs before getKeySpec is read, so the hash entry reflects a freshly
        // generated key.
        password2.generateKey();
        ZipEntryWriter.writeEntry(writer, "\\*\\passwordhash", password2.getKeySpec());
        // Closes the info group; user properties follow as a sibling group, not nested inside it.
        writer.closeGroup();
        writer.newline();
        final Document2 document2 = context.getDocumentRef().context;
        // The group is opened only when at least one custom property exists, so no empty group is
        // written.
        if (DocumentPropertiesWriter2.hasCustomProperties(document2.getNodeMap())) {
            writer.openNamedGroup("\\*\\userprops");
            for (final DocumentProperty property : document2.getNodeMap()) {
                if (DocumentPropertiesWriter2.isExportable(property)) {
                    writer.writeField("\\propname", property.getName());
                    writer.writePair("\\proptype", BorderAndHeaderTables.alignmentName(property.getType()));
                    // A link value is written only when the description has text.
                    if (app.core.StringUtils.hasText(property.getDescriptionText())) {
                        writer.writeField("\\linkval", property.getDescriptionText());
                    }
                    // Type 0 is written as "1" or "0" from its boolean; every other type uses
                    // toString.
                    writer.writeField("\\staticval", (property.getType() == 0) ? (property.getBooleanValue() ? "1" : "0") : property.toString());
                }
            }
            writer.closeGroup();
        }
    }
    
    /**
     * Writes nothing for the null timestamp; otherwise it writes year through second, each as its
     * own control word inside the named group.
     */
    public static void writeTimestamp(final RtfWriter2 writer, final String key, final app.core.DateTimeValue value) throws Exception {
        if (app.core.DateTimeValue.isSame(value, app.core.DateTimeValue.NULL_VALUE)) {
            return;
        }
        writer.openNamedGroup(key);
        writer.writeControlText("\\yr", value.getYear());
        writer.writeControlText("\\mo", value.getMonth());
        writer.writeControlText("\\dy", value.getDay());
        writer.writeControlText("\\hr", value.getHour());
        writer.writeControlText("\\min", value.getMinute());
        writer.writeControlText("\\sec", value.getSecond());
        writer.closeGroup();
    }
}
