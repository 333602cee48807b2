/*
 * Represents a hidden comment span in the text flow, tied to a MarkerSet range that supplies its
 * start and end markers and its label text. Copying is allowed only after allowDeepClone. A copy
 * gets a fresh MarkerSet attached to it, inherits the number and the clone permission, and is
 * registered with the document part returned by findPartOfType(2). The owning StoryNode is looked
 * up lazily and cached the first time it is requested while the span has a parent.
 */
package app.layout;


public class CommentSpan extends CodedElement
{
	private MarkerSet commentRange;

	private boolean cloneAllowed;

	private int commentNumber;

	private StoryNode layout;

	private boolean visible;

	private boolean done;

	public CommentSpan()
	{
		super(0);
	}

	@Override
	public final Span2 createCopy() throws Exception
	{
		// Unless allowDeepClone was called first, this throws IllegalStateException, so callers
		// must opt in before copying.
		if (!cloneAllowed)
		{
			throw new IllegalStateException("Deep clone of SpanComment is not allowed.");
		}
		CommentSpan copy = new CommentSpan();
		this.copyStyleTo(copy);
		// The copy gets its own MarkerSet rather than the original's. Visible, done and the cached
		// layout stay at their defaults in the copy.
		copy.commentRange = new MarkerSet();
		copy.commentRange.attach(copy, 1);
		copy.cloneAllowed = cloneAllowed;
		copy.commentNumber = commentNumber;
		((DocumentPart)findPartOfType(2)).addComment(copy);
		return copy;
	}

	@Override
	public final void setBorderRule(final StoryNode value)
	{
		layout = value;
	}

	public final String getCommentText()
	{
		return commentRange.getLabel();
	}

	public final void setVisible(final boolean value)
	{
		visible = value;
	}

	public final void setRange(final MarkerSet value)
	{
		commentRange = value;
	}

	public final void allowDeepClone()
	{
		cloneAllowed = true;
	}

	public final MarkerSet getRange()
	{
		return commentRange;
	}

	public final CommentSpan getPrevious()
	{
		// Reads the range's end marker, while getNext2 reads its start marker.
		return commentRange.getEndMarker();
	}

	public final CommentSpan getNext2()
	{
		return commentRange.getStartMarker();
	}

	@Override
	public final boolean isHidden()
	{
		return true;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isCloneAllowed()
	{
		return cloneAllowed;
	}

	/**
	 * Marks the comment as found in the revision tracker's entries (DocumentWalker).
	 */
	public final void markDone()
	{
		done = true;
	}

	public final int getIndex2()
	{
		return commentNumber;
	}

	public final void setIndex2(final int value)
	{
		commentNumber = value;
	}

	@Override
	public final StoryNode getBorderRule()
	{
		// The ancestor with flag 2 is looked up and cached only once the span has a parent. Before
		// that, the method returns whatever setBorderRule stored, possibly null.
		if ((layout == null) && (getParent() != null))
		{
			layout = (StoryNode) getOwnerNode().findAncestorWithFlag(2);
		}
		return layout;
	}

	@Override
	public final int getRowSpan()
	{
		// The reported row span is this span's position within its own range.
		return commentRange.indexOf(this);
	}

	@Override
	public final int getWeight()
	{
		return 4;
	}

	@Override
	public final int getLineCount()
	{
		return 0;
	}
}
