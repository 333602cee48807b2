/*
 * Builds an embedded font entry. It opens glyph data for the font, seeds a code set with 'A' and
 * space, and picks a FontFile3Stream with subtype /CIDFontType0C when the key is CFF, or a
 * FontFile2Stream otherwise. applyFlag adds codes to the shared key and isFlagSet checks them.
 * readFields writes /FirstChar, /LastChar and /Widths from the WinAnsi bytes of every code
 * recorded so far.
 */
package app.core;

// Class: EmbeddedFont
// Base class: FieldValueWriter

public final class EmbeddedFont extends FieldValueWriter
{
	// Fields
	public FontKey encoding;
	public FontFileBase cidFont;

	// Constructors
	public EmbeddedFont(FontInfo2 fontInfo, FormFieldContext context) throws Exception
	{
		super(fontInfo);
		GlyphMapper mapper = fontInfo.openStreamWithOptions(context.getOwner().getCompact(), true, false);
		FontKey key;
		// CFF fonts that may be embedded use a FormFieldSink key. Every other font uses a
		// CodeMapAdapter.
		if (fontInfo.isCff() && fontInfo.isEmbeddable())
		{
			key = new FormFieldSink(mapper);
		}
		else
		{
			key = new CodeMapAdapter(mapper);
		}
		// These two codes are recorded before any caller adds codes, so the code set is never
		// empty.
		key.addCode('A');
		key.addCode(' ');
		this.encoding = key;
		this.cidFont = key.isCff() ? new FontFile3Stream(context, "/CIDFontType0C", key) : new FontFile2Stream(context, key);
	}

	// Methods
	@Override
	public final void writeFields(PdfWriter writer) throws Exception
	{
		writer.writeKeyValue(this.cidFont.getStreamKey(), this.cidFont.getStreamValue());
	}

	@Override
	public final void readFields(PdfWriter writer) throws Exception
	{
		// The bounds start inverted so that the first encodable code sets both of them. If no code
		// encodes, firstChar stays above lastChar.
		int firstChar = WinAnsiEncoding.maxCode();
		int lastChar = WinAnsiEncoding.minCode();
		IntMap<Integer> codes = this.encoding.getCodes();
		for (int index = 0; index < codes.size(); index++)
		{
			int code = codes.keyAt(index);
			if (WinAnsiEncoding.canEncodeUnicode(code))
			{
				// The mask keeps only the low 8 bits, so a negative byte value such as -128
				// becomes 128.
				int encoded = WinAnsiEncoding.encodeUnicode(code) & 0xff;
				if (firstChar > encoded)
				{
					firstChar = encoded;
				}
				if (lastChar < encoded)
				{
					lastChar = encoded;
				}
			}
		}

		writer.writeIntKeyValue("/FirstChar", firstChar);
		writer.writeIntKeyValue("/LastChar", lastChar);
		writer.writeKeyValue("/Widths", this.dumpBits(firstChar, lastChar));
	}

	@Override
	public final boolean isFlagSet(int code)
	{
		return this.encoding.getCodes().contains(code);
	}

	@Override
	public final void applyFlag(int code)
	{
		this.encoding.addCode(code);
	}

	public final FontKey getEncoding()
	{
		return this.encoding;
	}

	public final FontFileBase getCidFont()
	{
		return this.cidFont;
	}

	@Override
	public final boolean isActive()
	{
		return true;
	}
}
