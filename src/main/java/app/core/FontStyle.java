/*
 * Holds a logical font description read from one of two binary layouts and turns it into a Layout.
 * The readers fill size, weight, style, charset and a normalized face name; createFont then picks
 * a matching font with fallbacks, derives a point size and may correct it with the width-to-height
 * scale from computeAutoScale.
 */
package app.core;

public final class FontStyle implements IndexHolder {
	public int index;
	public int height;
	public int rawSize;
	public int widthTenths;
	public int weight;
	public boolean italic;
	public boolean underline;
	public boolean strikethrough;
	public CodePageDecoder charset;
	public String faceName;
	public boolean vertical;
	public int flags;
	public boolean autoSize;
	
	/**
	 * When old is false, createFont multiplies the size by computeAutoScale; the charset defaults
	 * to code page 0.
	 */
	public FontStyle(boolean old) {
		autoSize = old;
		height = 0;
		widthTenths = 0;
		weight = 0;
		flags = 0;
		italic = false;
		underline = false;
		strikethrough = false;
		charset = CodePageDecoder.forCodePage(0x00);
		faceName = "Microsoft Sans Serif";
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	public float getWidth() {
		// Width is stored in tenths, so 125 gives 12.5.
		return widthTenths / 10.0f;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isStrikethrough() {
		return strikethrough;
	}

	public boolean isVertical() {
		return vertical;
	}

	public CodePageDecoder getCharset() {
		return charset;
	}

	/**
	 * Reads the index, then the shared layout; the int after the width and the four bytes after
	 * the charset are skipped.
	 */
	public void readFromInput(FontDataReader dataReader) throws Exception {
		index = dataReader.readInt();
		height = dataReader.readInt();
		rawSize = dataReader.readInt();
		widthTenths = dataReader.readInt();
		dataReader.readInt();
		weight = dataReader.readInt();
		italic = dataReader.readBoolean();
		underline = dataReader.readBoolean();
		strikethrough = dataReader.readBoolean();
		charset = CodePageDecoder.forCodePage(dataReader.readByte() & 0xFF);
		dataReader.readByte();
		dataReader.readByte();
		dataReader.readByte();
		dataReader.readByte();
		parseFaceName(dataReader.readUnicodeString(0x20));
	}
	
	/**
	 * Divides the absolute raw size by fontSize times stemWidth over unitsPerEm: size 10, stem
	 * width 1000 and 2000 units give 5, so raw size -10 scales by 2.
	 */
	public float computeScale(Layout font) {
		if (rawSize == 0) {
			return 1.0f;
		}
		float referenceSize = (font.getFontSize() * font.getFont().getStemWidth()) / font.getFont().getUnitsPerEm();
		float absSize = Math.abs(rawSize);
		return absSize / referenceSize;
	}
	
	public float computeAutoScale(StreamContext writer, MetafileReader2 wmfReader) {
		if (rawSize != 0) {
			return 1.0f;
		}
		// Each long packs two ints: the high 32 bits over the low 32 bits give the ratio
		int actualHeight = (int) (wmfReader.getDataSize() >>> 32);
		int desiredHeight = (int) wmfReader.getDataSize();
		// Heights 200 over 100 give 2; widths 440 over 200 give 2.2, so scale2 is 1.1. Results
		// within 0.05 of 1 snap to exactly 1.
		float scale = actualHeight / (float) desiredHeight;
		int actualWidth = (int) (writer.getOffset() >>> 32);
		int desiredWidth = (int) writer.getOffset();
		float scale2 = (actualWidth / (float) desiredWidth) / scale;
		if (MathUtil.nearlyEquals(1.0f, scale2, 0.05f)) {
			return 1.0f;

		}
		return scale2;
	}
	
	public Layout createFont(StreamContext writer, MetafileReader2 wmfReader) throws Exception {
		// Derive style flags when none are set: 1 = bold, 2 = italic
		if (flags == 0) {
			if (weight >= 700) {
				flags |= 1;
			}
			if (italic) {
				flags |= 2;
			}
		}
		// Flags derived above stay in the field. Lookup tries the face name, then the name without
		// _GB2312, then a Microsoft Sans Serif fallback.
		FontInfo2 font = writer.getSource().findFont(faceName, flags);
        if (font == null) {
            String faceName2 = faceName.replace("_GB2312", "");
            font = writer.getSource().findFont(faceName2, flags);
        }
		if (font == null) {
			font = writer.getSource().findFallbackFont("Microsoft Sans Serif", flags);
		}
		float fontSize;
		// Height 0 means 12. A negative height is taken as the size. A positive height scales by
		// unitsPerEm over the line spacing: 20*2048/2560 gives 16.
		if (height == 0) {
			fontSize = 12.0f;
		} else if (height < 0) {
			fontSize = -height;
		} else {
			fontSize = (height * font.getUnitsPerEm()) / (float) font.getLineMetrics().getWidth();
		}
		if (!autoSize) {
			fontSize *= computeAutoScale(writer, wmfReader);
		}
		return new Layout(fontSize, flags, font, false, false);
	}
	
	/**
	 * Same layout as readFromInput minus the index; the charset is read before the 32 name bytes
	 * because it decodes them.
	 */
	public void readFromStream(DataStream reader) throws Exception {
		height = reader.readInt();
		rawSize = reader.readInt();
		widthTenths = reader.readInt();
		reader.readInt();
		weight = reader.readInt();
		italic = reader.readBoolean();
		underline = reader.readBoolean();
		strikethrough = reader.readBoolean();
		charset = CodePageDecoder.forCodePage(reader.readByte() & 0xFF);
		reader.readByte();
		reader.readByte();
		reader.readByte();
		reader.readByte();
		parseFaceName(charset.decodeLenient(reader.readBytes(0x20)));
	}

	@Override
	public int getType() {
		return 6;
	}

	public void setFaceName(String nameString) {
		faceName = nameString;
	}

	/**
	 * A leading @ is stripped and marks the font vertical; vertical is never cleared here, so it
	 * persists across calls.
	 */
	public void parseFaceName(String nameString) {
		String name = Utf16.decodeNullTerminated(nameString);
		if (name.startsWith("@")) {
			name = Text2.stripLeadingChar(name, '@');
			vertical = true;
		}
		faceName = FontUtils.normalizeFontName(name);
	}
}
