/*
 * A text span that stands for a reference from a source node. Its kind is fixed at construction
 * from the nearest story ancestor. Its text comes from the note's story part once it is laid out.
 */
package app.layout;

import app.core.Text2;

public class ReferenceSpan extends CodedElement implements NamedLabel
{
	public Node5 source;

	public int kind;

	public String cachedText;

	@Override
	public final int getEffectiveType() { return 1024; }

	@Override
	public final int getWeight() { return 1; }

	@Override
	public final String getTitle()
	{
		// The title is built once from the identity hash and then reused; until all three
		// conditions hold, it stays null.
		if (getProperties().isSpanRefEnabled()
				&& getStory() instanceof PageLayoutBase
				&& cachedText == null)
			cachedText = Text2.format(
					"#_SampleDocsSpanRef{0}",
					hashCode());
		return cachedText;
	}

	@Override
	public final int getKind() { return kind; }

	@Override
	public final String getDescription() { return null; }

	public ReferenceSpan(Node5 pSource)
	{
		super(9217);

		this.source = pSource;
		Node5 childfound = source.getAncestorByClass(StoryNode.class);
		if (childfound != null)
		{
			// Kind stays 0 when there is no story ancestor or its type is neither 20 nor 19.
			switch (childfound.getNodeType())
			{
			case 20:
			{
				// Footnotes can be Endnotes or Footnotes.
				if (((Footnote)childfound).getType() == 0)
					kind = 2;
				else
					kind = 3;
				break;
			}
			case 19:
			{
				kind = 4;
				break;
			}
			}
		}
	}

	@Override
	public final Span2 createCopy() throws Exception
	{
		// The copy recomputes kind from the same source rather than copying the field, and its
		// cached title starts as null.
		ReferenceSpan newSpan = new ReferenceSpan(source);
		copyStyleTo(newSpan);
		return newSpan;
	}

	@Override
	public final String getText() throws Exception
	{
		// Kinds 2 and 3 are footnote and endnote references.
		if (kind == 2 || kind == 3)
		{
			// Without a layout, a note reference falls back to the same single space used for
			// every other kind.
			if (findLayout() == null)
				return " ";

			return ((ShapeStoryPart)findLayout().getTableParent()).getStoryPart().getText();
		}

		return " ";
	}
}
