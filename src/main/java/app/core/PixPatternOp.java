package app.core;

/**
 * A PICT pixel pattern (PixPat). Type 1 patterns carry a pixel map with its color table and
 * image; other types carry one RGB color. Both carry the 8-byte one-bit pattern.
 */
public final class PixPatternOp {
	public final int patternType;
	public byte[] patternData;
	public TextLayoutState textState;
	public ObjectTable objectTable;
	public ImageRenderer image;
	public Color2 color;

	public PixPatternOp(int patternType) {
		this.patternType = patternType;
	}

	public final boolean isExtended() {
		return patternType == 1;
	}

	public final void setPatternData(byte[] patternData) {
		this.patternData = patternData;
	}

	public final TextLayoutState getTextState() {
		return textState;
	}

	public final void setTextState(TextLayoutState textState) {
		this.textState = textState;
	}

	public final ObjectTable getObjectTable() {
		return objectTable;
	}

	public final void setObjectTable(ObjectTable objectTable) {
		this.objectTable = objectTable;
	}

	public final void setImage(ImageRenderer image) {
		this.image = image;
	}

	public final void setColor(Color2 color) {
		this.color = color;
	}
}
