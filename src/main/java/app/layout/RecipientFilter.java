/*
 * Reads recipient data from the numbering reader inside a pushed part, and only when the reader's
 * namespace matches. It passes each recipients child whose text maps to index 0 in recipientKey to
 * the base reader and skips the rest. The finally block pops the part on every exit, including the
 * early return.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class RecipientFilter extends MailMergeParser
{

	public RecipientFilter()
	{
	}

	@Override
	public final void readRecipientData(AbstractDocumentBuilder context, CharacterProperties2 dataSource)
		throws Exception
	{
		DocumentParser xmlContext = (DocumentParser)context;
		xmlContext.pushPart(xmlContext.getNumbering().findAttribute("id", null));
		try
		{
			XmlTokenReader reader = xmlContext.getNumbering();
			String nsW = reader.getValue();
			if (!Text2.equalsNullSafe(nsW, NamespaceUris2.getUri(1, xmlContext.getBuilderFactory().isMaximal())))
				return;
			while (reader.containsChild("recipients"))
			{
				if (recipientKey.indexOf(reader.getText()) != 0)
				{
					reader.skipElement();
					continue;
				}
				super.readRecipientData(xmlContext, dataSource);
			}
		}
		finally
		{
			xmlContext.popContext();
		}
	}

	public static final StringIndexMap recipientKey = new StringIndexMap("recipientData");

}
