/*
 * Copies the attribute at the given index into the shape tree as a key/value property, and skips
 * the border renderer's default index.
 */
package app.layout;

public final class AttributeCopier extends AttributeHandler
{
	@Override
	public void process(OleConverter handler, int attribute)
	{
		BorderLoader attributes = handler.getDocumentProperties();
		if (attribute == attributes.borderRenderer.getDefaultIndex())
			return;

		String key = attributes.borderRenderer.getItem(attribute);
		String value = attributes.shadowRenderer.getValueAt(attribute);
		handler.getShapeTree().writeProperty(key, value);
	}
}
