/*
 * Holds a paragraph, in the field named properties, and shape properties, in the field named
 * content, and copies the node through clone.
 */
package app.layout;

public class CopyableNode2 implements Cloneable {

	public Paragraph properties;

	public ShapeProperties3 content;

	public final Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public final ShapeProperties3 getProperties() {
		if (content == null)
			content = new ShapeProperties3();
		return content;
	}

	public final Paragraph getContent() {
		return properties;
	}

	public CopyableNode2 copy() {
		// The clone shares the paragraph with this node. Only the shape properties are duplicated,
		// so edits to them stay separate.
		CopyableNode2 newNode = (CopyableNode2) cloneObject();

		if (content != null)
			newNode.content = content.duplicate();

		return newNode;
	}

	public final void setProperties(ShapeProperties3 value) {
		content = value;
	}

	public void setContent(Paragraph value) {
		properties = value;
		// Needs a non-null paragraph; the run inherits its default run properties.
		getProperties().addInherited(value.getTableProperties().getShadingOrCreate());
	}
}
