/*
 * Reads the children of a tc element into a new ContentNode4. The builder switches to that node
 * first, and closeNode(7) closes it at the end. Width, merge, tcPr and paragraph children go to
 * their readers, and every other child goes to cellHandler unless the skip rule below drops it.
 */
package app.layout;

import app.core.StringIndexMap;

public abstract class TableRowHandler {

	public ParagraphPropertiesReader paragraphHandler;

	public TcPrReader tcPrWriter;

	public TraversalListener cellHandler;

	public static final StringIndexMap TAG_NAMES = new StringIndexMap("tcPr", "pPr", "tcW", "hMerge");

	public final void processRow(AbstractDocumentBuilder builder) throws Exception {
		ContentNode4 properties = new ContentNode4(builder.getStyles());
		builder.switchNode(properties);

		XmlTokenReader reader = builder.getNumbering();
		String localName;

		while (reader.containsChild("tc")) {
			localName = reader.getText();

			switch (TAG_NAMES.indexOf(localName)) {
			case 2:
				properties.getProperties().setSpacing(reader.readBorder(builder.getBuilderFactory()));
				break;

			case 3:
				TcPrReader.readMergeValue(reader, properties.getProperties());
				break;

			case 0:
				tcPrWriter.read(builder, properties.getProperties());
				break;

			case 1:
				paragraphHandler.readParagraphProperties(builder, builder.paragraphs, builder.attributes);
				break;

			default:
				// Content of a cell merged into a preceding first cell is skipped.
				boolean ignore = (builder.isCompatibleMode() && builder.getEnvironment().isSkipMergedCells()
						&& !(properties.getParentSection().getParentShape().isNested()));
				if (ignore) {
					if (properties.getProperties().getPrecedence() == 2) {
						ContentNode4 last = (ContentNode4) properties.getPreviousSibling();
						// Walks back over earlier siblings with precedence 2. For siblings with
						// precedence 1, 2, 2, the walk stops at the first one and the child is
						// skipped. If no sibling with precedence 1 comes before the run, the child
						// is kept.
						while ((last != null) && last.getProperties().getPrecedence() == 2)
							last = (ContentNode4) last.getPreviousSibling();

						ignore = (last != null) && last.getProperties().getPrecedence() == 1;
					} else {
						ignore = false;
					}
					if (ignore)
						break;
				}
				cellHandler.enter(builder);
				break;
			}
		}

		builder.closeNode(7);
	}

	public TableRowHandler(TraversalListener cellHandler, ParagraphPropertiesReader paragraphHandler,
			TcPrReader tcPrWriter) {
		this.cellHandler = cellHandler;
		this.paragraphHandler = paragraphHandler;
		this.tcPrWriter = tcPrWriter;
	}
}
