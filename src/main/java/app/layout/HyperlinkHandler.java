/*
 * Turns a hyperlink element into document nodes. It reads the element's attributes and lets
 * handler write the content. If a DrawingElement is then the last child, the link goes onto it as
 * properties. Otherwise new nodes, including one whose text is the hyperlink's string form, are
 * inserted around the content.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.PathUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class HyperlinkHandler extends PartWriter {

	/**
	 * Names in the order of the switch cases in write, 0 to 3.
	 */
	public static final StringIndexMap ATTRIBUTES = new StringIndexMap("dest", "bookmark", "target", "screenTip");

	public InlineContentReader handler;

	@Override
	public final void write(AbstractDocumentBuilder context) throws Exception {
		
		XmlReader reader2 = context.getNumbering();
		String dest = "";
		String bookmark = "";
		String target = "";
		String screenTip = "";
		// Absent attributes stay "", a repeated one keeps its last value, and an unknown name is
		// reported without stopping the loop.
		while (reader2.hasDeclaredAttributes()) {
			switch (ATTRIBUTES.indexOf(reader2.getText())) {
				case 0:
					dest = reader2.getPrefix();
					break;
				case 1:
					bookmark = reader2.getPrefix();
					break;
				case 2:
					target = reader2.getPrefix();
					break;
				case 3:
					screenTip = reader2.getPrefix();
					break;
				default:
					context.emitMessage(16777216, 13, Text2.format("Tag or attribute with name '{0}' is unexpected.", reader2.getText()));
					break;
			}
		}
		// Captured before visitEnd, so the inserted nodes can follow what was the last child
		// before the content was written.
		Node5 node = context.getCurrentNode().getLastChild();
		handler.visitEnd(context);
		DrawingElement obj = ComponentLocator.tryCast(context.getCurrentNode().getLastChild(), DrawingElement.class);
		if (obj != null) {
			// Key 898 is always set from dest and bookmark through addFragment; target and
			// screenTip are set only when they have text.
			obj.set(898, PathUtils.addFragment(dest, bookmark));
			if (StringUtils.hasText(target)) {
				obj.set(4120, target);
			}
			if (StringUtils.hasText(screenTip)) {
				obj.set(909, screenTip);
				return;
			}
			return;
		}
		// Each insert uses the previous new node as its reference, chaining DataRecord2, the
		// TextRun6 and the HandleNode in that order after the captured node. SegmentNode is
		// appended last.
		DataRecord2 conditionHandle = new DataRecord2(context.getStyles(), new TextProperties2(), 88);
		context.insertNodeAfter(context.getCurrentNode(), conditionHandle, node);
		Hyperlink hyperlink = new Hyperlink(dest, bookmark, screenTip, target);
		TextRun6 instructionText = new TextRun6(context.getStyles(), hyperlink.toString());
		context.insertNodeAfter(context.getCurrentNode(), instructionText, conditionHandle);
		HandleNode conditionHandle2 = new HandleNode(context.getStyles(), new TextProperties2(), 88);
		context.insertNodeAfter(context.getCurrentNode(), conditionHandle2, instructionText);
		context.appendNode(new SegmentNode(context.getStyles(), new TextProperties2(), 88, true));
	}

	public final void setHandler(InlineContentReader handler) {
		this.handler = handler;
	}

}
