/*
 * Groups the run, paragraph, border and frame formatting of one style with an index. copy starts
 * from a field-by-field clone, which carries the index and the references, then replaces each
 * non-null formatting part with its own copy. The extensions are handed to the copy through
 * setExtensions.
 */
package app.layout;

public final class StyleSet extends ExtendableElement implements Cloneable
{
	public ParaContext runProps;

	public CellFormat4 paragraph;

	public final Object cloneRaw()
	{
		// The checked clone failure is rethrown unchecked, so copy does not need to declare it.
		try { return clone(); }
		catch (CloneNotSupportedException ex) { throw new IllegalStateException(ex); }
	}

	public MarkerSettings border;

	public CellStyle4 textFrame;

	public int index;

	public final StyleSet copy()
	{
		StyleSet newStyle = (StyleSet)cloneRaw();
		if (runProps != null)
			newStyle.runProps = runProps.copy();
		if (paragraph != null)
			newStyle.paragraph = paragraph.copy();
		if (border != null)
			newStyle.border = border.duplicate();
		if (textFrame != null)
			newStyle.textFrame = textFrame.copy();
		// The copy receives the value that getExtensions returns here, while the four formatting
		// parts above are copied one by one.
		newStyle.setExtensions(getExtensions());
		return newStyle;
	}

	public final CellStyle4 getOrCreateTextFrame()
	{ if (textFrame == null) textFrame = new CellStyle4();return textFrame; }

	public final CellFormat4 getParagraph() { return paragraph; }

	public final MarkerSettings getOrCreateBorder()
	{ if (border == null) border = new MarkerSettings();return border; }

	public final ParaContext getOrCreateRunProps()
	{ if (runProps == null) runProps = new ParaContext();return runProps; }

	public final int getIndex() { return index; }

	public final void setIndex(int value) { index = value; }

	public final void setParagraph(CellFormat4 value) { paragraph = value; }
}
