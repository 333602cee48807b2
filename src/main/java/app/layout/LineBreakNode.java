package app.layout;

/**
 A node of type 14.
 */
public final class LineBreakNode extends DimensionedRecord
{
	public LineBreakNode(Document3 parent, int offset, int length) {
		super(parent, offset, length);
	}
	
	@Override
	public final int getNodeType() {
		return 14;
	}
	
	/**
	 Passes this node to the visitor.
	 */
	@Override
	public final boolean accept(DocumentVisitor visitor) throws Exception {
		// The visitor is dispatched through visitDimensionedRecordEnd. Its result decides whether the walk
		// continues.
		return Node5.isVisitContinue(visitor.visitDimensionedRecordEnd(this));
	}
}
