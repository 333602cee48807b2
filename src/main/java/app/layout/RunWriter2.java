/*
 * Writes one Run element: font attributes first, then the text remapped through the font resolved
 * for the format, then the end tag.
 */
package app.layout;

import app.core.StringUtils;

public final class RunWriter2
{
    public Document2 document;
    public AttributeWriter attributeWriter;
    public FillResolver bodyWriter;

    public RunWriter2(Document2 document, AttributeWriter attributeWriter, FillResolver bodyWriter)
    {
        this.document = document;
        this.attributeWriter = attributeWriter;
        this.bodyWriter = bodyWriter;
    }

    public final void writeRun(CharacterFormat2 format, String text)
    {
        // Delegates with the fixed size argument 3.
        writeRunWithSize(format, text, 3);
    }

    public final void writeRunWithSize(CharacterFormat2 format, String text, int size)
    {
        // Nothing is written when StringUtils.hasText rejects the text or when the format's shadow
        // flag is set.
        if (!(StringUtils.hasText(text) && !format.isShadowFlag())) {
            return;
        }
        this.attributeWriter.writeLabeled("Run");
        XamlPropertyWriter.writeFont(this.attributeWriter, format, size, this.bodyWriter, false);
        String str = this.document.getSettings().findFont(format.getFontName(3), format.getStyleFlags()).mapCodePoints(text);
        this.attributeWriter.writeText(str);
        this.attributeWriter.endElement();
    }
}
