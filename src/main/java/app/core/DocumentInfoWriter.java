/*
 * Writes the document information dictionary: the standard text entries as hex names and the two
 * dates, then, only when the owner's PDF version is 1, each custom property. A custom key that
 * matches a reserved name is logged as an error and skipped, so it cannot clash with a reserved
 * entry.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class DocumentInfoWriter extends FormElement
{
	/**
	 * Trapped is not written by the standard part of write, but it is still refused as a custom
	 * key.
	 */
	public String[] RESERVED_INFO_KEYS = {"Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate", "Trapped"};

	public DocumentInfoWriter(FormFieldContext document)
	{
		super(document);
	}

	@Override
	public void write(PdfWriter writer) throws Exception
	{
		writer.beginDictionary();
		Metrics info = getDocument().getMetrics();
		writer.writeHexName("/Title", info.getTitle());
		writer.writeHexName("/Author", info.getAuthor());
		writer.writeHexName("/Subject", info.getSubject());
		writer.writeHexName("/Keywords", info.getKeywords());

		writer.writeHexName("/Creator", info.getCreator());
		writer.writeHexName("/Producer", info.getProducer());
		writer.writeDate("/CreationDate", info.getCreationDate());
		writer.writeDate("/ModDate", info.getModDate());

		if (getDocument().getOwner().getPdfVersion() == 1)
		{
			for (Iterator iter2 = getDocument().getMetrics().getCustomProperties().iterator(); iter2.hasNext(); )
			{
				Map.Entry property = (Map.Entry) iter2.next();
				String key = (String) property.getKey();
				if (!ArrayUtils.containsString(RESERVED_INFO_KEYS, key))
				{
					// The key is prefixed with a slash to form the name, and the value is written
					// through its toString.
					writer.writeHexName("/" + key, property.getValue().toString());
				}
				else
				{
					getDocument().logError("Name of custom property " + key + " is not valid");
				}
			}
		}
		writer.endDictionary();
	}
}
