package app.layout;

// Writes footnotes and endnotes parts if required
public final class FootnoteWriter extends NoteProperties
{
	public DocumentPartWriter target;
	public AbstractDocxExporter owner;
	public int counter;
	
	public FootnoteWriter(int footnoteType, AbstractDocxExporter owner) throws Exception
	{
		// Type 1 looks for endnotes and every other type for footnotes. Only types 0 and 1 pass
		// the check below.
		super(footnoteType, hasNotes(owner.getStyle(), footnoteType), owner);
		this.owner = owner;
		if (isEnabled())
		{
			String id;
			String sz1;
			String cc;
			String s3;
			
			switch (footnoteType)
			{
				case 0:
					id = owner.getRelationshipTypes().footnotes();
					s3 = "footnotes.xml";
					cc = "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml";
					sz1 = "w:footnotes";
					break;
				case 1:
					id = owner.getRelationshipTypes().endnotes();
					s3 = "endnotes.xml";
					cc = "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml";
					sz1 = "w:endnotes";
					break;
				default:
					throw new IllegalStateException("Unknown footnote type.");
			}
			
			// The part is only created when notes are enabled, so target stays null otherwise.
			target = this.owner.createPart(s3, cc, id);
			target.writeRootStart(sz1);
		}
	}
	
	// Whether the document holds a note of the type (0 footnote, 1 endnote); the part is written
	// only then.
	public static boolean hasNotes(Document3 document, int footnoteType)
	{
		for (Object node : document.createIterator(20, true))
		{
			if ((((Footnote) node).getType() == 1) == (footnoteType == 1))
				return true;
		}
		return false;
	}

	@Override
	public final String formatNumFmt(int format)
	{
		return EnumParser.getNumberFormatName(format);	
	}
	
	// Writes the footnote block and children
	@Override
	public final void writeNote(ColumnIndexFilter snapshot) throws Exception
	{
		if (snapshot == null)
			return;
		
		// The header pushes the note part as the active writer, so the snapshot's content goes
		// into the note part.
		writeHeader(snapshot.getColumnIndex());
		snapshot.accept(owner);
		// nextId returns the same counter value that the header wrote as w:id, then increments it.
		// The reference written to the owner therefore matches the note.
		int id = nextId();
		owner.writeIdElement(isEndnote() ? "w:endnote" : "w:footnote", id);
	}
	
	// Ends the footnotes and endnotes parts
	public final void finish()
	{
		// Nothing was opened when notes are disabled.
		if (target != null)
		{
			target.finish();
		}
	}
	
	public final void writeHeader(int paramCtx)
	{
		target.writeLabeled(isEndnote() ? "w:endnote" : "w:footnote");
		target.writeAttributeIfDifferent("w:type", EnumParser.noteTypeToString(paramCtx, isEndnote()), "normal");
		target.writeIntAttribute("w:id", counter);
		owner.pushWriter(target);
	}
	
	public final int nextId()
	{
		target.endElement();
		owner.popWriter();
		return counter++;
	}
}
