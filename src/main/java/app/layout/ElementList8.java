/*
 * Typed node collection of Row nodes; the base is built with no parent, code 0 and false, and
 * getNodeAt and toArray2 cast their results to Row.
 */
package app.layout;

public class ElementList8
		extends NodeCollection<Row>
{
	@Override
	public Row getNodeAt(int index)
	{
		return (Row)super.getNodeAt(index);
	}
	
	@Override
	public Row[] toArray2()
	{
		return toList().toArray(new Row[0]);
	}
	
	protected ElementList8()
	{
		super((ParentNode)null, 0, false);
	}
}
