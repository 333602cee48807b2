/*
 * Represents a subsettable PDF font resource. The constructor derives a subset tag of F plus
 * letters from the object number, and a style name from the tag, the PostScript name and the bold
 * and italic flags. writeChars and writeGlyph record each used code point in the descriptor before
 * writing its entry. The metric getters scale the descriptor's font units to a 1000-unit em.
 */
package app.core;

public abstract class SubsetFont
        extends FormElement
implements NamedValue3
{
    public String subsetName;
    public boolean boldFlag;
    public boolean italicFlag;
    public ObjectWriter fontBase;
    public FieldValueWriter fontDescriptor;
    public String fontStyleName;

    public SubsetFont(FormFieldContext fontResolver, boolean boldFlag, boolean italicFlag,
                      ObjectWriter fontBase, FieldValueWriter fontDescriptor)
    {
        super(fontResolver);
        this.boldFlag = boldFlag;
        this.italicFlag = italicFlag;
        this.fontBase = fontBase;
        this.fontDescriptor = fontDescriptor;

        StringBuilder nameBuilder = new StringBuilder();
        Formatter.appendNonNull(nameBuilder, "F");
        // getObjectNumber must already be assigned when this constructor runs; D5 pads to five
        // digits, so object 42 gives 00042.
        String number = Text2.format("{0:D5}", new Object[]{Integer.valueOf(getObjectNumber())});
        // shift each digit '0'..'9' to a letter 'A'..'J'
        for (int i = 0; i < number.length(); ++i)
        {
            // Object 42 thus gives the tag FAAAEC.
            nameBuilder.append((char)(number.charAt(i) + 17));
        }

        subsetName = nameBuilder.toString();

        StringBuilder styleBuilder = new StringBuilder();
        Formatter.appendNonNull(styleBuilder, "/");
        // The tag prefix appears only when the options allow it and the descriptor is active,
        // giving for example /FAAAEC+Name,Bold; otherwise /Name,Bold.
        if (!getContext().getOptions().isSubsetTagSuppressed() && this.fontDescriptor.isActive())
        {
            Formatter.appendNonNull(styleBuilder, subsetName);
            Formatter.appendNonNull(styleBuilder, "+");
        }
        Formatter.appendNonNull(styleBuilder, this.fontDescriptor.getContext().getPostScriptName());
        if (boldFlag && italicFlag)
        {
            Formatter.appendNonNull(styleBuilder, ",BoldItalic");
        }
        else if (boldFlag)
        {
            Formatter.appendNonNull(styleBuilder, ",Bold");
        }
        else if (italicFlag)
        {
            Formatter.appendNonNull(styleBuilder, ",Italic");
        }
        fontStyleName = styleBuilder.toString();
    }

    @Override
    public final String getValue()
    {
        return subsetName;
    }

    /** The font's indirect reference, which a resource dictionary lists under the name. */
    @Override
    public final String getKey()
    {
        return getReference();
    }

    public final void writeChars(String chars, PdfWriter writer) throws Exception
    {
        // Every code point is recorded before anything is written, then the body, one entry per
        // code point and the header follow in that order.
        for (int codePoint : new CodePointIterator(chars))
        {
            fontDescriptor.applyFlag(codePoint);
        }
        fontBase.writeBody(writer);
        for (int codePoint : new CodePointIterator(chars))
        {
            fontBase.writeEntry(codePoint, writer);
        }
        fontBase.writeHeader(writer);
    }

    public final int getFlags()
    {
        // Starts from 2^5; context flag bit 0 adds 2^18 and bit 1 adds 2^6, so context flags 3
        // give 262240.
        int flags = 32;
        if ((fontDescriptor.getContext().getFlags() & 1) != 0)
        {
            flags |= 262144;
        }
        if ((fontDescriptor.getContext().getFlags() & 2) != 0)
        {
            flags |= 64;
        }
        return flags;
    }

    public final ObjectWriter getEncoding()
    {
        return fontBase;
    }

    public final FieldValueWriter getDescriptor()
    {
        return fontDescriptor;
    }

    public final float getLineScale()
    {
        return fontDescriptor.getContext().getScaleFactor();
    }

    public final Rect2 getBounds()
    {
        // Each of the four values is converted to 1000-unit space separately; the last two are
        // differences taken in font units first.
        return new Rect2(toGlyphSpace(fontDescriptor.getContext().getLeftBearing()),
                toGlyphSpace(fontDescriptor.getContext().getRightBearing()),
                toGlyphSpace(fontDescriptor.getContext().getAdvanceWidth() - fontDescriptor.getContext().getLeftBearing()),
                toGlyphSpace(fontDescriptor.getContext().getCapHeight() - fontDescriptor.getContext().getRightBearing()));
    }

    public final int getCapHeight()
    {
        return toGlyphSpace(fontDescriptor.getContext().getXHeight());
    }

    public final String getStyleName()
    {
        return fontStyleName;
    }

    public final int getDescent()
    {
        // Negated, so the positive descent in font units comes back negative.
        int descent = -toGlyphSpace(fontDescriptor.getContext().getDescent());
        return descent;
    }

    public final int getAscent()
    {
        return toGlyphSpace(fontDescriptor.getContext().getAscent());
    }

    public final int toGlyphSpace(int value)
    {
        return scaleToThousand(value, fontDescriptor.getContext().getUnitsPerEm());
    }

    public final void writeGlyph(int glyph, PdfWriter writer) throws Exception
    {
        // Records and writes one glyph, without the body and header that writeChars adds around
        // its entries.
        fontDescriptor.applyFlag(glyph);
        fontBase.writeEntry(glyph, writer);
    }

    public static int scaleToThousand(int value, int unitsPerEm)
    {
        // The multiply runs in double so value * 1000 cannot overflow int; 512 units at 2048 per
        // em gives 250.
        return MathUtil.toInt((double)value * 1000 / unitsPerEm);
    }
}
