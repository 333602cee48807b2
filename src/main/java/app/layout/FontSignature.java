/*
 * Writes a font description record: a leading 2, a presence mask, then each non-empty name in a
 * fixed order.
 */
package app.layout;

public final class FontSignature
{
    public FontSignature(String fontName, String fontFamily, String fallbackName)
    {
        this.fontName = fontName;
        this.fontFamily = fontFamily;
        this.fallbackName = fallbackName;

    }


    public String fontFamily;
    public String fontName, fallbackName;

    public final void writeFont(app.core.BinaryWriter widthWriter) throws Exception
    {

        widthWriter.writeIntLE(2);
        int mask = 0;

        // Mask bits are 128 for a fallback name, 3 for a font name and 8 for a family; e.g. only a
        // font name and a family give 11.
        mask |= app.core.StringUtils.hasText(fallbackName)
                ? 128
                : 0;
        mask |= app.core.StringUtils.hasText(fontName)
                ? 3
                : 0;
        mask |= app.core.StringUtils.hasText(fontFamily)
                ? 8
                : 0;

        widthWriter.writeIntLE(mask);

        // Fields are written as fallback, font name, then family, each only when its mask bit was
        // set, so the data after the mask matches the mask.
        if (app.core.StringUtils.hasText(fallbackName))
        {
            BinaryStringIo.writeStringPlain(fallbackName, widthWriter);
        }

        if (app.core.StringUtils.hasText(fontName))
        {
            // The record's class id is written first, followed by the record itself.
            TextRecord record = new TextRecord(fontName);
            widthWriter.writeBytes(record.getId().toBytes());
            record.writeTo(widthWriter);
        }

        if (app.core.StringUtils.hasText(fontFamily))
        {
            BinaryStringIo.writeStringPlain(fontFamily, widthWriter);
        }
    }
}
