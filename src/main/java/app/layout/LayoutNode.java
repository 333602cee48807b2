/*
 * Node in a tree of text ranges over a shared source string, each covering startOffset to
 * endOffset with both ends trimmed by the tree's level. A node reads its text buffer from the
 * nearest ancestor that has one. It can list all of its descendants depth-first and decode its
 * range into a byte buffer. The charset is taken from a meta tag inside the range, or else from
 * the tree's alt text.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ListUtils;
import app.core.RegexUtils;
import app.core.RegexMatch;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class LayoutNode {

	public String text;
	public ContentInfo tree;
	public LayoutNode parent;
	public ArrayList<LayoutNode> children = new ArrayList<>();
	public String textBuffer;
	public int startOffset;
	public int endOffset;
	
	public LayoutNode(String text, LayoutNode parent, ContentInfo tree, int startOffset, int endOffset) {
		this.text = text;
		this.parent = parent;
		this.tree = tree;
		textBuffer = "";
		// Both ends move inward by the tree level: offsets 10 and 50 with level 2 become 12 and
		// 48.
		this.startOffset = startOffset + tree.getLevel();
		this.endOffset = endOffset - tree.getLevel();
	}
	
	public final void setText(String value) {
		textBuffer = value;
	}
	
	public final LayoutNode getParent() {
		return parent;
	}
	
	public final int getStartOffset() {
		return startOffset;
	}
	
	/**
	 * Climbs past nodes whose buffer is null or empty. If even the root has none, the root's
	 * buffer is returned unchanged.
	 */
	public final String getRootText() {
		LayoutNode node = this;
		while (Text2.isNullOrEmpty(node.textBuffer)) {
			LayoutNode parentNode = node.parent;
			if (parentNode == null)
				break;
			node = parentNode;
		}
		return node.textBuffer;
	}
	
	public final ArrayList<LayoutNode> getChildren() {
		return children;
	}
	
	public final ContentInfo getTree() {
		return tree;
	}
	
	public final LayoutNode[] getDescendants() {
		ArrayList<LayoutNode> list = new ArrayList<>();
		collectDescendants(list);
		return list.toArray(new LayoutNode[0]);
	}
	
	public final StringEncoder parseCharset() {
		String value = tree.getAltText();
		// The optional "3D" group lets the pattern accept "=3D", the quoted-printable form of "=";
		// group 2 captures the charset name.
		RegexUtils regex = new RegexUtils("<meta\\s[^\\<\\>]*charset\\s*=(3D)?\"?([\\w-=\\s]+)", 74);
		RegexMatch match = regex.matchRegion(text, startOffset, endOffset);
		if (match.isFound()) {
			String charset = match.getGroups().getGroup(2).getText();
			String[] replaceValues = { "=", "\r", "\n" };
			StringBuilder buffer = new StringBuilder(charset);
			for (String replaceValue : replaceValues)
				Formatter.replaceAll(buffer, replaceValue, "");
			charset = buffer.toString();
			// The name has already been stripped of "=", CR and LF here. A name equal to "unicode"
			// is ignored and leaves the alt text in use; any other name replaces it.
			if (!StringUtils.equalsNormalized(charset, "unicode")) {
				value = charset;
			}
		}
		return TransferDecoder.getEncoding(value);
	}
	
	public final ByteBuffer2 parseDocument() throws Exception {
		try {
			ByteBuffer2 buffer = new ByteBuffer2();
			// Decodes exactly the node's range, endOffset minus startOffset characters, using the
			// tree's target.
			TransferDecoder.decode(buffer, text, startOffset, endOffset - startOffset, tree.getTarget());
			// Rewinds the buffer so the caller reads from the start. Any exception in this block
			// makes the method return null rather than throw.
			buffer.setPosition(0L);
			return buffer;
			
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Pre-order: each child is appended before its own descendants, so a parent always precedes
	 * its subtree in the list.
	 */
	public final void collectDescendants(ArrayList<LayoutNode> list) {
		for (LayoutNode child : children) {
			ListUtils.addAndGetIndex(list, child);
			child.collectDescendants(list);
		}
	}
}
