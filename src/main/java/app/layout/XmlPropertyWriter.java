/*
 * Writes mail merge settings as w:-prefixed WordprocessingML elements through an attribute writer.
 * write must be the entry point, because it sets the writer before writeMailMerge calls the
 * overridden methods.
 */
package app.layout;

import app.core.StringEncoder;

public final class XmlPropertyWriter extends MailMergeWriter2
{
    public AttributeWriter writer;
    
    @Override
    public final void writeSource(final String s) {
        this.writer.writeNonEmptyValue("w:src", s);
    }
    
    @Override
    public final void writeHeaderSource(final String s) {
        this.writer.writeNonEmptyValue("w:headerSource", s);
    }
    
    @Override
    public final void writeDataSource(final String s) {
        this.writer.writeNonEmptyValue("w:dataSource", s);
    }
    
    @Override
    public final void writeSourceOptions(final CharacterProperties2 characterProperties2) {
        // The record type keyword comes from the properties' font size value.
        this.writer.writeNonEmptyValue("w:jdsoType", MailMergeKeywords.recordTypeKeyword(characterProperties2.getFontSize(), false));
        if (characterProperties2.isHidden()) {
            this.writer.writeIntElement("w:fHdr", 1);
        }
    }
    
    @Override
    public final void writeRecipientData(final CharacterProperties2 characterProperties2) {
        // One w:recipientData element is written per record, closed by endElement.
        for (final CloneableRecord cloneableRecord : characterProperties2.getBorders()) {
            this.writer.writeLabeled("w:recipientData");
            if (!cloneableRecord.isEnabled()) {
                // w:active is written only for disabled records.
                this.writer.writeIntElement("w:active", 0);
            }
            // Column and hash are left out when they are 0.
            this.writer.writeIntIfDifferent("w:column", cloneableRecord.getCount(), 0);
            this.writer.writeIntIfDifferent("w:hash", cloneableRecord.getSize(), 0);
            final byte[] data = cloneableRecord.getData();
            if (data != null) {
                // The unique tag bytes are decoded as Unicode text; null data writes no tag.
                this.writer.writeNonEmptyValue("w:uniqueTag", StringEncoder.getUnicode().getString(data));
            }
            this.writer.endElement();
        }
    }
    
    public final void write(final StyleOptions styleOptions, final WordMlWriter wordMlWriter) throws Exception {
        this.writer = wordMlWriter.getWriter();
        this.writeMailMerge(styleOptions, wordMlWriter);
    }
}
