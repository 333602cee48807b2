/*
 * Writes one footnote or endnote element per call, and delegates the note's content to the shared
 * WordMlWriter. The w:type attribute comes from the note's column index and is omitted when it
 * equals normal. A null note writes nothing.
 */
package app.layout;

/**
 * Writes footnotes and endnotes as WordprocessingML.
 */
public final class NoteWriter extends NoteProperties
{
	public WordMlWriter noteStore;

	public NoteWriter(int type, WordMlWriter store)
	{
		super(type, (type == 1)
				? FootnoteWriter.hasNotes(store.getStyle(), 1) : FootnoteWriter.hasNotes(store.getStyle(), 0), store);

		this.noteStore = store;
	}

	@Override
	public void writeNote(ColumnIndexFilter note) throws Exception
	{
		if (note == null)
		{
			return;
		}

		AttributeWriter xml = noteStore.getWriter();

		xml.writeLabeled(isEndnote() ? "w:endnote" : "w:footnote");
		xml.writeAttributeIfDifferent(
				"w:type",
				ValueMaps.formatNoteType(note.getColumnIndex(), isEndnote()),
				"normal");

		note.accept(noteStore);

		xml.endElement();
	}

	/**
	 * Returns the format for the given numeric format.
	 */
	@Override
	public String formatNumFmt(int value)
	{
		return ValueMaps.formatNumberFormat(value);
	}
}
