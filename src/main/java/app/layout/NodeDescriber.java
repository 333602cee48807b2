/*
 * Turns a document node into a location string for warnings. describeNode walks from the node up
 * through its non-transparent parents, writing a title and an identifying detail for each, and
 * createError appends that string to a message. countSiblings supplies the 1-based ordinal shown
 * for sections, tables, rows, cells and paragraphs.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

// Builds readable descriptions of document nodes and their positions for warnings.
public final class NodeDescriber
{
	// Creates a warning that identifies a node within the document tree.
	public static WarningInfo createError(String explicitValue, Object messageSource)
	{
		String location = "";
		// Only Node5 sources get a location; any other object yields the message text alone.
		if (messageSource instanceof Node5) {
			location = describeNode((Node5) messageSource);
		}
		// The line break, tab and "At " prefix are added only when a location was found, so an
		// empty description leaves the message unchanged.
		if (StringUtils.hasText(location)) {
			location = "\r\n\tAt " + location;
		}
		String text = Text2.format("{0}{1}", new Object[]
		{
			explicitValue,
			location
		});
		return new WarningInfo(65536, 1, text);
	}

	// Returns the 1-based position of the node among the nodes of the same type that come before it under its parent.
	public static int countSiblings(Node5 node)
	{
		app.core.ArgChecks.checkNotNull(node, "node");
		// The node must have a non-transparent parent, since its first child is read straight
		// away.
		ParentNode parent = node.getNonTransparentParent();
		Node5 sibling = parent.getFirstChild();

		// Start with one to include the current node
		int index = 0 + 1;

		// Walk through each node, while incrementing if it is the same type.
		while ((sibling != null) && (sibling != node)) {
			if (sibling.getNodeType() == node.getNodeType()) {
				index++;
			}
			sibling = sibling.getNextSiblingNode();
		}
		// Example: if the parent's children are Paragraph, Table, Paragraph and then the node (a
		// Paragraph), the result is 3. If the node is not among the children, every same-type
		// child is counted.
		return index;
	}

	// Returns a description of the node and its parents that can be used to identify its location within the document tree.
	public static String describeNode(Node5 node)
	{
		if (node == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		// Walk up from the node through its parents to describe its place in the document.
		Node5 message = node;
		// Entries are written innermost first; for a paragraph in a table cell, this can read
		// "Paragraph 2, Cell 1, Row 3, Table 1, Section 1".
		while (message != null) {
			// Body nodes are left out of the description.
			if (message.getNodeType() == 3) {
				message = message.getNonTransparentParent();
				continue;
			}
			// Stop at the document or glossary document root.
			if ((message.getNodeType() == 1) || (message.getNodeType() == 29)) {
				break;
			}
			// Comparing with the starting node puts the separator before every entry after the
			// first.
			if (message != node) {
				Formatter.appendNonNull(sb, ", ");
			}
			String title;
			switch (message.getNodeType()) {
			case 0:
				title = "Any";
				break;
			case 1:
				title = "Document";
				break;
			case 2:
				title = "Section";
				break;
			case 3:
				title = "Body";
				break;
			case 4:
				ShapeStyleNode headerFooter = (ShapeStyleNode) message;
				// Header and footer titles come from getAlignment; values outside 0 to 5 read
				// "Undefined".
				switch (headerFooter.getAlignment()) {
				case 0:
					title = "Even Page Header";
					break;
				case 2:
					title = "Even Page Footer";
					break;
				case 1:
					title = "Primary Header";
					break;
				case 3:
					title = "Primary Footer";
					break;
				case 4:
					title = "First Page Header";
					break;
				case 5:
					title = "First Page Footer";
					break;
				default:
					title = "Undefined";
					break;
				}
				break;
			case 5:
				title = "Table";
				break;
			case 6:
				title = "Row";
				break;
			case 7:
				title = "Cell";
				break;
			case 8:
				title = "Paragraph";
				break;
			case 9:
				title = "Bookmark Start";
				break;
			case 10:
				title = "Bookmark End";
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 21:
			case 28:
			default:
				title = "Undefined";
				// Types without an outer case are named by this inner switch. Types 11 to 16, 34,
				// and any value it does not list stay "Undefined".
				switch (message.getNodeType()) {
				case 17:
					title = "Group Shape";
					break;
				case 18:
					title = (((DrawingShape) message).getKind() == 1) ? "Shape" : "DrawingML Object";
					break;
				case 19:
					title = "Comment";
					break;
				case 31:
					title = "Comment";
					break;
				case 32:
					title = "Comment";
					break;
				case 20:
					title = (((Footnote) message).getType() == 0) ? "Footnote" : "Endnote";
					break;
				case 21:
					title = "Run";
					break;
				case 22:
					title = "Field";
					break;
				case 23:
					title = "Field";
					break;
				case 24:
					title = "Field";
					break;
				case 25:
					title = "Form Field";
					break;
				case 26:
					title = "Special Character";
					break;
				case 27:
					title = "Smart Tag";
					break;
				case 28:
					title = "Structured Document Tag";
					break;
				case 29:
					title = "Glossary Document";
					break;
				case 30:
					title = "Building Block";
					break;
				case 33:
					title = "OfficeMath Object";
					break;
				case 35:
					title = "System";
					break;
				case 36:
					title = "Null";
					break;
				}
			}
			String extra = "";
			// Sections, tables, rows, cells and paragraphs get their sibling ordinal, bookmarks
			// their name, and runs and comments abbreviated text; the remaining listed types add
			// nothing.
			switch (message.getNodeType()) {
			case 2:
				extra = Text2.format(" {0}", new Object[] {Integer.toString(countSiblings(message))});
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				extra = Text2.format(" {0}", new Object[] {Integer.toString(countSiblings(message))});
				break;
			case 6:
				extra = Text2.format(" {0}", new Object[] {Integer.toString(countSiblings(message))});
				break;
			case 7:
				extra = Text2.format(" {0}", new Object[] {Integer.toString(countSiblings(message))});
				break;
			case 8:
				extra = Text2.format(" {0}", new Object[] {Integer.toString(countSiblings(message))});
				break;
			case 9:
				extra = Text2.format(" '{0}'", new Object[] {((NamedElement) message).getName()});
				break;
			case 10:
				extra = Text2.format(" '{0}'", new Object[] {((NamedNode) message).getName()});
				break;
			case 17:
			case 18:
				DrawingElement shape = (DrawingElement) message;
				// Shapes of kind 1 show their Id and name; others show width by height, such as "
				// 100x50".
				extra = (shape.getKind() == 1) ? Text2.format(" Id:{0} '{1}'", new Object[] {shape.getIndentValue(), shape.getName()}) : Text2.format(" {0}x{1}", new Object[] {shape.getWidth(), shape.getHeight()});
				break;
			case 19:
				Comment comment = (Comment) message;
				extra = Text2.format(" Id:{0} '{1}'", new Object[] {comment.getLevel(), StringUtils.abbreviate(comment.getText())});
				break;
			case 20:
				break;
			case 21:
				extra = Text2.format(" '{0}'", new Object[] {StringUtils.abbreviate(message.getText())});
				break;
			case 22:
				break;
			case 23:
				break;
			case 24:
				break;
			case 25:
				break;
			case 26:
				String text = ((CharRun) message).getText();
				// The first character is split into its high and low bytes for hex output; for
				// example, code 0x0C gives bytes 0x00 and 0x0C. The text must not be empty.
				byte[] buffer = new byte[] {
					(byte)((text.charAt(0) >> 8) & 255),
					(byte)(text.charAt(0) & 255)
				};
				extra = Text2.format(" '\\x{0}'", new Object[] {StringUtils.toHex(buffer)});
				break;
			case 31:
				extra = Text2.format(" Id:{0}", new Object[] {((SizedBox)message).getSize()});
				break;
			case 32:
				extra = Text2.format(" Id:{0}", new Object[] {((TextSpacing)message).getWeight()});
				break;
			}
			Formatter.appendNonNull(sb, Text2.format("{0}{1}", new Object[] {title, extra}));
			// The walk ends here when the parent lookup returns null, if no document or glossary
			// root was met first.
			message = message.getNonTransparentParent();
		}
		return sb.toString();
	}
}
