/*
 * Reads the footnotes part and then the endnotes part when constructed, and indexes each note by
 * its numeric id so that later references can claim it. readNotes handles one part: notes without
 * a type attribute go into footnotesById or endnotesById, and typed notes are registered as
 * section entries under their type. findNote then returns, for a given id, the first stored note
 * that has no parent yet.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;

public final class FootnoteReader
{
	public FootnoteReader(DocumentParser document) throws Exception
	{
		this.document = document;
		// Footnotes are read before endnotes, and both maps are filled before the constructor
		// returns.
		readNotes(0);
		readNotes(1);
	}

	public final void readNotes(int noteType) throws Exception
	{
		// First open the correct note part depending on noteType.
		String notePartPath;
		boolean isEndnote = false;
		HashMap<Integer, ArrayList<Footnote>> noteCache;
		String noteTag;

		switch (noteType)
		{
			case 0: // footnotes
				notePartPath = this.document.getStylesCache().footnotes();
				noteCache = footnotesById;
				noteTag = "footnote";
				break;
			case 1: // endnotes
				notePartPath = this.document.getStylesCache().endnotes();
				isEndnote = true;
				noteCache = endnotesById;
				noteTag = "endnote";
				break;
			default:
				// Only 0 (footnotes) and 1 (endnotes) are accepted.
				throw new IllegalStateException("Unknown footnote type.");
		}

		XmlCursor reader = document.openPart(notePartPath);
		// A missing part returns before popContext, just as in the comment reader.
		if (reader == null)
			return;

		reader.moveToContent();

		String rootElementName = reader.getText();
		// The root name is taken after moveToContent, so the loop walks the children of whatever
		// the root element is.
		while (reader.containsChild(rootElementName))
		{
			if (!Text2.equalsNullSafe(reader.getText(), noteTag))
			{
				reader.skipElement();
				continue;
			}

			String id = null;
			int noteRefId = -1;

			// The type attribute is turned into noteRefId, and the id attribute is kept as raw
			// text. Any other attribute is ignored.
			while (reader.hasDeclaredAttributes())
			{
				int attr = ATTRIBUTE_NAMES.indexOf(reader.getText());
				switch (attr)
				{
					case 0:
						noteRefId = EnumParser.parseNoteType(reader.getPrefix(), isEndnote);
						break;
					case 1:
						id = reader.getPrefix();
						break;
					case -1:
					default:
						reader.getText();
						break;
				}
			}

			// A note without id text is not stored.
			if (!StringUtils.hasText(id))
				continue;

			// noteRefId stays -1 unless a type attribute set it to something else.
			if (noteRefId == -1)
			{
				Footnote note = new Footnote(document.getStyles(), noteType);
				ServiceLocator.getImageRegistry();
				document.runWithNode(note);

				int noteId = CharUtil.parseInt(id);
				// Several notes can share an id. The list keeps them in the order they were read.
				if (noteCache.containsKey(noteId))
					ListUtils.addAndGetIndex(noteCache.get(noteId), note);
				else
				{
					ArrayList<Footnote> notes = new ArrayList<Footnote>();
					ListUtils.addAndGetIndex(notes, note);
					noteCache.put(noteId, notes);
				}
			}
			else
			{
				// A note with a type attribute is registered in the document under that type.
				ColumnIndexFilter styleSetup = new ColumnIndexFilter(document.getStyles(), noteRefId);
				ServiceLocator.getImageRegistry();
				document.runWithNode(styleSetup);
				document.getStyles().getSections().putEntry(noteRefId, styleSetup);
			}
		}

		this.document.popContext();
	}

	/**
	 * Finds a footnote by its reference id. Returns null if no footnote with the specified id is found.
	 * Returns the first such note that is not referenced yet and throws if all of them are.
	 */
	public final Footnote findNote(int noteType, int refId)
	{
		ArrayList<Footnote> notesWithRefId;
		switch (noteType)
		{
			case 0: // footnotes
				notesWithRefId = CacheUtil.getOrNull(footnotesById, refId);
				break;
			case 1: // endnotes
				notesWithRefId = CacheUtil.getOrNull(endnotesById, refId);
				break;
			default:
				throw new IllegalStateException("Unknown footnote type.");
		}

		if (notesWithRefId == null)
			return null;

		for (Footnote fn : notesWithRefId)
		{
			// A note with no parent has not been placed yet. For example, if there are two notes
			// with id 3 and the first one is attached, the second one is returned.
			if (fn.getParent() == null)
				return fn;
		}

		// Reached when every note stored under this id already has a parent.
		throw new IllegalStateException(Text2.format("There are several references to the footnote with ID {0}.", refId));
	}

	public HashMap<Integer, ArrayList<Footnote>> endnotesById = new HashMap<Integer, ArrayList<Footnote>>();
	public HashMap<Integer, ArrayList<Footnote>> footnotesById = new HashMap<Integer, ArrayList<Footnote>>();
	public DocumentParser document;

	public final static StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "id");
}
