/*
 * Writes list run and paragraph properties through injected handlers, recording the earlier state
 * as a revision, and decodes level text groups into per-index arrays.
 */
package app.layout;

public final class ListLevelWriter
{
	public ElementHandler2 elementHandler;
	public ParagraphPropertiesReader fieldWriter;

	public ListLevelWriter(ElementHandler2 elementHandler, ParagraphPropertiesReader fieldWriter)
	{
		this.elementHandler = elementHandler;
		this.fieldWriter = fieldWriter;
	}



	/**
	 * Expects repeated groups of '%', a level digit, then two digits spaced two characters apart.
	 * For example, "%1.0.4.)" stores the character with code 0, sets flags[0]=1, otherValues[0]=0
	 * and values[0]=4, then appends ')'. Parsing stops at the first group not starting with '%'.
	 */
	public static void parseLevelText(LayoutState props, String text)
	{
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		int index = 0;
		while ((offset < text.length()) && (text.charAt(offset) == '%')) {
			char level = (char)(text.charAt(++offset) - '1');
			sb.append(level);
			props.getFlags()[index] = (byte)sb.length();
			offset += 2;
			props.getOtherValues()[index] = text.charAt(offset) - '0';
			offset += 2;
			props.getValues()[index] = text.charAt(offset) - '0';
			offset += 2;
			if ((offset < text.length()) && (text.charAt(offset) != '%')) {
				sb.append(text.charAt(offset++));
			}
			index++;
		}

		props.setText2(sb.toString());
	}

	public final void writeStyle(AbstractDocumentBuilder writer, TextProperties2 props, CommentProperties changed) throws Exception
	{
		// Cloned before commit so the snapshot keeps the earlier state. After the handler writes,
		// the listed keys go through copyKeyTo with the snapshot as target, and the snapshot
		// becomes the revision context with the change's author and date.
		TextProperties2 original = (TextProperties2) props.cloneDetached();
		props.commit();
		elementHandler.writeValue(writer, props);
		props.copyKeyTo(original, 14);
		props.copyKeyTo(original, 12);
		props.copyKeyTo(original, 40);
		props.copyKeyTo(original, 30);
		props.setContext(new RevisionAuthor(original, changed.getAuthor(), changed.getDate()));
	}

	public final void writeListStyle(AbstractDocumentBuilder writer, StyleProperties2 props, TextProperties2 runProps, CommentProperties changed)
			throws Exception
	{
		// Same sequence as writeStyle, applied to paragraph properties with keys 1125 and 1580.
		StyleProperties2 original = (StyleProperties2) props.cloneDetached();
		props.commit();
		fieldWriter.readParagraphProperties(writer, props, runProps);
		props.copyKeyTo(original, 1125);
		props.copyKeyTo(original, 1580);
		props.setContext(new RevisionAuthor(original, changed.getAuthor(), changed.getDate()));
	}
}
