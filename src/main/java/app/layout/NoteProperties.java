/*
 * Writes a footnotePr or endnotePr element from layered attributes and leaves number-format naming
 * and per-separator output to subclasses. writeProperties first picks the attribute keys for the
 * note kind, optionally loads the three separator entries from the style sections, and emits the
 * element only when a separator exists or an attribute differs from its default. formatPosition
 * reads posKey, so it gives a meaningful result only after writeProperties has set the keys.
 */
package app.layout;

import app.core.StringUtils;

/**
 * This is the writer for footnote and endnote properties.
 *
 */
public abstract class NoteProperties
{
	public abstract String formatNumFmt(int p_numFormat);
	public abstract void writeNote(ColumnIndexFilter p_block) throws Exception;

	/**
	 * Create a note properties writer.
	 * @param p_type Type of note property. 1 for endnotes, otherwise footnotes.
	 */
	public NoteProperties(int p_type, boolean p_fCopiedSl, DocumentCursor p_xWriter)
	{
		type = p_type;
		enabled = p_fCopiedSl;
		context = p_xWriter;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final boolean isEndnote()
	{
		return type == 1;
	}

	public final String formatPosition(LayeredAttributes p_attrs)
	{
		if(isEndnote())
			return EnumValueMapper.noteEndName((Integer)p_attrs.getLocal(posKey), context.isEmpty());
		else
			return EnumValueMapper.footnotePlacementName((Integer)p_attrs.getLocal(posKey), context.isEmpty());
	}
	
	public final void writeProperties(LayeredAttributes p_attrs, boolean p_fImport)
		throws Exception
	{
		// Endnote keys sit 100 above footnote keys: a footnote reads its position from 2500, an
		// endnote from 2600.
		int offset = isEndnote() ? 100 : 0;

		posKey = 2500 + offset;
		numFmtKey = 2530 + offset;
		numStartKey = 2520 + offset;
		numRestartKey = 2510 + offset;

		// Cleared on each call so separators from an earlier call are never written again; without
		// import, or when disabled, they stay null and writeNote receives null.
		separator = null;
		continuationSeparator = null;
		continuationNotice = null;

		if(p_fImport && enabled)
		{
			StyleEntryMap entries = context.getStyle().getSections();

			// Section entries 0 to 2 serve footnotes and 3 to 5 endnotes, in the order separator,
			// continuation separator, continuation notice.
			separator = entries.getEntry(isEndnote() ? 3 : 0);
			continuationSeparator = entries.getEntry(isEndnote() ? 4 : 1);
			continuationNotice = entries.getEntry(isEndnote() ? 5 : 2);
		}
		
		// A non-default position counts only when its mapped name has text, so a position that
		// maps to an empty name does not open the element on its own.
		if(separator != null || 
			continuationSeparator != null || 
			continuationNotice != null ||
			!p_attrs.isDefaultValue(posKey) && StringUtils.hasText(formatPosition(p_attrs)) || 
			!p_attrs.isDefaultValue(numFmtKey) || 
			!p_attrs.isDefaultValue(numStartKey) ||
			!p_attrs.isDefaultValue(numRestartKey))
		{
			AttributeWriter writer = context.getWriter();
			writer.writeLabeled(isEndnote() ? "w:endnotePr" : "w:footnotePr");

			if(!p_attrs.isDefaultValue(posKey))
				writer.writeNonEmptyValue("w:pos", formatPosition(p_attrs));

			if(!p_attrs.isDefaultValue(numFmtKey))
			{
				writer.writeNonEmptyValue("w:numFmt", formatNumFmt((Integer)p_attrs.getLocal(numFmtKey)));
			}

			if(!p_attrs.isDefaultValue(numStartKey))
				writer.writeValueObject("w:numStart", (Integer)p_attrs.getLocal(numStartKey));

			if(!p_attrs.isDefaultValue(numRestartKey))
			{
				writer.writeNonEmptyValue(
					"w:numRestart",
					EnumValueMapper.lineNumberRestartName((Integer)p_attrs.getLocal(numRestartKey), context.isEmpty()));
			}

			this.writeNote(separator);
			this.writeNote(continuationSeparator);
			this.writeNote(continuationNotice);
			
			writer.endElement();
		}
	}

	public DocumentCursor context;
	public ColumnIndexFilter separator;
	public ColumnIndexFilter continuationSeparator;
	public ColumnIndexFilter continuationNotice;
	public int posKey;
	public int numFmtKey;
	public int numStartKey;
	public int numRestartKey;

	public int type; 
	public boolean enabled;
}
