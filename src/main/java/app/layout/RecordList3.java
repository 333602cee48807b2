package app.layout;

public class RecordList3
		extends NodeCollection<TextRun6>
{
	/**
	 * Passes code 21 and false to the base collection. The casts below assume every node is a
	 * TextRun6.
	 */
	public RecordList3(ParentNode parent)
	{
		super(parent, 21, false);
	}
	
	@Override
	public TextRun6 getNodeAt(int index)
	{
		return (TextRun6)super.getNodeAt(index);
	}
	
	@Override
	public TextRun6[] toArray2()
	{
		return toList().toArray(new TextRun6[0]);
	}
}
