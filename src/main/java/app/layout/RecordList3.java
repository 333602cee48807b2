package app.layout;

public class RecordList3
		extends NodeCollection<FieldRun>
{
	/**
	 * Passes code 21 and false to the base collection. The casts below assume every node is a
	 * FieldRun.
	 */
	public RecordList3(ParentNode parent)
	{
		super(parent, 21, false);
	}
	
	@Override
	public FieldRun getNodeAt(int index)
	{
		return (FieldRun)super.getNodeAt(index);
	}
	
	@Override
	public FieldRun[] toArray2()
	{
		return (FieldRun[])toList().toArray(new FieldRun[0]);
	}
}
