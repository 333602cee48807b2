/*
 * Typed list of an owner's DocumentElement children, casting items from the base collection and
 * copying them into a DocumentElement array.
 */
package app.layout;

public class StyleList extends NodeCollection<DocumentElement>
{

	public StyleList(ParentNode owner)
	{
		super(owner, 8, false);
	}

	@Override
	public DocumentElement getNodeAt(int index)
	{
		return (DocumentElement) super.getNodeAt(index);
	}

	@Override
	public DocumentElement[] toArray2()
	{
		return toList().toArray(new DocumentElement[0]);
	}

}
