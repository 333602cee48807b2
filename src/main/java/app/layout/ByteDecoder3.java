/*
 * Decodes bytes as a word-processing document and returns the first math node of its first
 * section, or null when any step fails.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ReaderSource;
import app.core.StringEncoder;

public final class ByteDecoder3 implements ByteDecoder
{
	@Override
	public final MathNode decode(byte[] source, int encodingIndex) throws Exception
	{
		MathNode node = null;

		try
		{
			WordDocumentParser parser = null;
			StringEncoder blockState = null;
			Document2 doc = new Document2(false);

			parser = parseDocument(source, doc);

			// For a flagged encoding the bytes are re-encoded from the default encoder to the
			// parser's block state, or the default when it has none, and parsed again; if that
			// fails the first document is kept and no encoder is anchored.
			if(CharsetMapping.isFlagged(encodingIndex))
			{
				if(parser.getBlockState() != null)
					blockState = parser.getBlockState();
				else
					blockState = StringEncoder.getDefault();

				try
				{
					parser = parseDocument(StringEncoder.convert(StringEncoder.getDefault(), blockState, source), new Document2(false));
					doc = (Document2)parser.getStyles();
				}
				catch(Exception e)
				{
					blockState = null;
				}
			}

			MathNode first = (MathNode)doc.getFirstSection().findChild().getFirstChild2().getFirstChild();
			first.setAnchor(blockState);
			node = first;
		}
		// Any failure while decoding yields null.
		catch(Exception e)
		{
		}

		return node;
	}

	public static WordDocumentParser parseDocument(byte[] source, Document2 document) throws Exception
	{
		WordDocumentParser converter = ServiceRegistry.createRevisionWriter(new ReaderSource(new ByteBuffer2(source)).getInput(), document);

		converter.open();

		return converter;
	}
}
