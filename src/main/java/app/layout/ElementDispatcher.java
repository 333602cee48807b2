/*
 * Sends body-level XML elements from the builder's reader to specialised readers chosen by tag
 * name. A tag not in the table is not read itself; its children are dispatched instead. enter and
 * exit call each other: exit advances the reader and calls enter once for each child of the
 * current element.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ElementDispatcher extends TraversalListener
{
	public static final StringIndexMap passThroughTags = new StringIndexMap("p", "tbl", "annotation", "sectPr", "binData", "pict", "permStart", "permEnd", "br", "ftr", "hdr");
	public InlineContentReader bodyWriter;

	public ElementDispatcher(InlineContentReader bodyWriter)
	{
		this.bodyWriter = bodyWriter;
	}

	@Override
	public final void enter(AbstractDocumentBuilder builder) throws Exception
	{
		XmlTokenReader reader = builder.getNumbering();
		boolean flag = false;

		// A breakable builder gets a message and a flush of its leading content, and no tag is
		// dispatched.
		if(builder.isBreakable())
		{
			builder.emitMessage(1, 13, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
			builder.flushLeading();

			return;
		}

		switch(passThroughTags.indexOf(reader.getText()))
		{
			case 0:
			{
				flag = ServiceRegistry.getFieldBuilder().matches(builder);
				break;
			}
			case 1:
			{
				TableElementReader.readTable(builder);
				break;
			}
			case 3:
			{
				builder.finishPass(true);
				break;
			}
			case 4:
			{
				builder.flush();
				break;
			}
			case 5:
			{
				// The pict content is read into a throwaway paragraph because bodyWriter works on
				// the current node. Only that paragraph's first child is kept, and the saved node
				// is restored afterwards.
				ParentNode parentNode = builder.getCurrentNode();
				DocumentElement paragraph = new DocumentElement(builder.getStyles());

				builder.setCurrentNode(paragraph);
				this.bodyWriter.visitStart(builder);
				builder.addTrailingNode(builder.getCurrentNode().getFirstChild());
				builder.setCurrentNode(parentNode);

				break;
			}
			// Index 6 is permStart and index 7 is permEnd in passThroughTags.
			case 6:
			{
				BookmarkReader.readRangeAnnotation(builder);
				break;
			}
			case 7:
			{
				BookmarkReader.readBookmarkStart(builder);
				break;
			}
			case 2:
			{
				AnnotationReader.readRevisionElement(builder);
				break;
			}
			case 8:
			{
				TextRun6 textRun = new TextRun6(builder.getStyles());
				char c = AbstractRunReader.readBreakChar(reader, textRun.getRunProperties());

				textRun.setText(Character.toString(c));
				builder.addTrailingNode(textRun);
				break;
			}
			case 9:
			case 10:
			{
				HeaderFooterParser.writeHeaderFooter(builder);
				break;
			}
			// Any tag outside the table ends up here and is unwrapped through exit.
			default:
				exit(builder);
		}

		// flag can only become true for p, when the field builder matches it.
		if(flag)
			builder.beginSection();

		builder.flushLeading();
	}

	@Override
	public final void exit(AbstractDocumentBuilder builder) throws Exception
	{
		XmlReader reader = builder.getNumbering();

		reader.hasNextToken();

		String str = reader.getText();

		while(reader.containsChild(str))
			this.enter(builder);
	}
}
