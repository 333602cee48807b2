/*
 * Writes a w:mailMerge element with a nested w:odso element from a StyleOptions object, through
 * the context's AttributeWriter. The abstract hooks write the parts that subclasses supply, and
 * writeMailMerge calls them at fixed points in the element order. context.isEmpty() is passed to
 * every keyword and language mapping here, and it also decides whether w:column is written.
 */
package app.layout;

import app.core.StringUtils;

public abstract class MailMergeWriter2
{
	public StyleOptions data;
	public DocumentCursor context;

	public abstract void writeSource(String s) throws Exception;

	public abstract void writeHeaderSource(String s) throws Exception;

	public abstract void writeDataSource(String s) throws Exception;

	public abstract void writeSourceOptions(CharacterProperties2 config) throws Exception;

	public abstract void writeRecipientData(CharacterProperties2 config) throws Exception;

	public final void writeMailMerge(StyleOptions data, DocumentCursor context) throws Exception
	{
		// Unbounded data writes nothing and leaves the data and context fields as they were.
		if(data.isUnbounded())
			return;

		// Set before any hook runs, so the hooks called below can read them.
		this.data = data;
		this.context = context;

		AttributeWriter writer = context.getWriter();

		writer.writeLabeled("w:mailMerge");
		writer.writeNonEmptyValue("w:mainDocumentType", MailMergeKeywords.mainDocKeyword(this.data.getDepth(), context.isEmpty()));
		writer.writeOnOffValue("w:linkToQuery", this.data.isBordered());
		writer.writeNonEmptyValue("w:dataType", MailMergeKeywords.dataSourceKeyword(this.data.getMaxLength(), context.isEmpty()));
		writer.writeNonEmptyValue("w:connectString", this.data.getHeader());
		writer.writeNonEmptyValue("w:query", this.data.getPrefix());
		this.writeDataSource(this.data.getFooter());
		this.writeHeaderSource(this.data.getCaption());
		writer.writeOnOffValue("w:doNotSuppressBlankLines", this.data.isFlagged());
		writer.writeNonEmptyValue("w:destination", MailMergeKeywords.destinationKeyword(this.data.getIndent(), context.isEmpty()));
		writer.writeNonEmptyValue("w:addressFieldName", this.data.getTitle());
		writer.writeNonEmptyValue("w:mailSubject", this.data.getLabel());
		writer.writeOnOffValue("w:mailAsAttachment", this.data.isHidden());
		writer.writeOnOffValue("w:viewMergedData", this.data.isCollapsed());
		writer.writeIntIfDifferent("w:activeRecord", this.data.getColumns(), 0);
		writer.writeIntIfDifferent("w:checkErrors", this.data.getSpacing(), 2);

		// Another getWriter() call on the same context. The w:odso element nests inside w:mailMerge
		// and is closed first.
		AttributeWriter odsoWriter = this.context.getWriter();

		odsoWriter.writeLabeled("w:odso");

		CharacterProperties2 config = this.data.getConfig();

		odsoWriter.writeNonEmptyValue("w:udl", config.getStyleName());
		odsoWriter.writeNonEmptyValue("w:table", config.getColorName());
		this.writeSource(config.getFontName());
		odsoWriter.writeIntIfDifferent("w:colDelim", config.getCharacter(), 0);
		this.writeSourceOptions(config);

		// Each tab stop of the config becomes one w:fieldMapData element, closed by endElement
		// before the next one starts.
		for(MergeField map : config.getTabStops())
		{
			odsoWriter.writeLabeled("w:fieldMapData");
			odsoWriter.writeValueObject("w:type", MailMergeKeywords.columnMappingKeyword(map.getType(), this.context.isEmpty()));
			odsoWriter.writeValueObject("w:name", map.getDescription());
			odsoWriter.writeValueObject("w:mappedName", map.getName());
			// w:column is always written when the context is not empty; otherwise only for a
			// mapping whose description has text.
			if(!this.context.isEmpty() || StringUtils.hasText(map.getDescription()))
				odsoWriter.writeIntValue("w:column", map.getIndent());
			odsoWriter.writeValueObject("w:lid", ValueParser.toLanguageTag(map.getLanguageId(), this.context.isEmpty()));
			odsoWriter.writeOnOffValue("w:dynamicAddress", map.isFlag());
			odsoWriter.endElement();
		}

		this.writeRecipientData(config);
		odsoWriter.endElement();
		writer.endElement();
	}
}
