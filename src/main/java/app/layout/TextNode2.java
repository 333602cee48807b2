package app.layout;

/**
 A node of kind 4 holding text formatting, child items and binary data.
 */
public final class TextNode2 extends Element3
{
	public int width;
	public String fontName;
	public String type;
	public TimeSpan colour;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public ScaleState[] children;
	/**
	 * The getters and setters pass these array references through directly, so changes made
	 * through them affect this node.
	 */
	public byte[] data;
	
	@Override
	public int getTypeCode() { 
		return 4;
	}
	
	/**
	 Passes this node to the visitor.
	 */
	@Override
	public void accept(ElementVisitor2 visitor) {
		visitor.visitTextNode(this);
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(final int value) {
		width = value;
	}
	
	public boolean isBold() {
		return bold;
	}
	
	/** Binary data stored on this node. */
	public byte[] getData() {
		return data;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public TimeSpan getColour() {
		// The colour is held as a TimeSpan.
		return colour;
	}
	
	public ScaleState[] getChildren() {
		return children;
	}
	
	public boolean isUnderline() {
		return underline;
	}
	
	public boolean isItalic() {
		return italic;
	}
	
	public void setFontName(final String value) {
		fontName = value;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(final String value) {
		type = value;
	}
	
	/**
	 @see #getColour() getColour
	 */
	public void setColour(final TimeSpan value) {
		colour = value;
	}
	
	/**
	 @see #isUnderline() isUnderline
	 */
	public void setUnderline(final boolean value) {
		underline = value;
	}
	
	/**
	 @see #isItalic() isItalic
	 */
	public void setItalic(final boolean value) {
		italic = value;
	}
	
	/**
	 @see #isBold() isBold
	 */
	public void setBold(final boolean value) {
		bold = value;
	}
	
	public void setChildren(final ScaleState[] value) {
		children = value;
	}
	
	/**
	 @see #getData() getData
	 */
	public void setData(byte[] value) {
		data = value;
	}
}
