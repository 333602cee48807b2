/*
 * Builds the result of a field that refers to a bookmark. It finds the bookmarked node, either
 * from the cached target or by looking up the bookmark name, then produces an error text, the
 * resolved value itself, or, under the \p switch, a page text such as "on page 7", "above" or
 * "below". Switch presence is read from the result part.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public class BookmarkAnnotation extends ContentNode2 implements NameLookup
{

	public static final StringIndexMap FLAG_PAIR = new StringIndexMap("\\h", "\\p");

	public Node5 target;

	@Override
	@Deprecated
	public int indexOf(String s)
	{
		// "\h" and "\p" both map to 1, and any other string maps to 0.
		switch (FLAG_PAIR.indexOf(s))
		{
			case 0:
			case 1:
				return 1;
			default:
				return 0;
		}
	}

	public boolean isHidden2()
	{
		return getResultPart().isKnown("\\h");
	}

	public boolean isPrintable()
	{
		return getResultPart().isKnown("\\p");
	}

	public static String describePage(int pageNumber)
	{
		return Text2.format("on page {0}", pageNumber);
	}

	public final void setTarget(Node5 target)
	{
		this.target = target;
	}

	public final Node5 resolveTarget() throws Exception
	{
		// The cached target is reused only while it still has a parent. Otherwise it is looked up
		// again by name, and the bookmark's start node is cached. The result is null when the name
		// is empty or no bookmark matches.
		if (target == null || target.getParent() == null)
		{
			if (!StringUtils.hasText(getBookmarkName()))
			{
				return null;
			}

			BookmarkRange bm = BidiUtil.findBookmark(this, getBookmarkName());
			if (bm == null)
			{
				return null;
			}
			setTarget(bm.getStart());
		}
		return target;
	}

	@Override
	public final DocumentNode getFieldFormat() throws Exception
	{
		Node5 child = null;
		if (resolveTarget() != null)
		{
			// This second resolveTarget call returns the target that the first call cached.
			child = resolveTarget().getAncestorByType(2);
		}

		return (DocumentNode) child;
	}

	@Override
	public final RangeHolder createResult() throws Exception
	{
		RangeHolder result;
		if (!StringUtils.hasText(getBookmarkName()))
		{
			result = new ExportTask(this, "Error! No bookmark name given.");
		}
		else
		{
			AbstractValue value = getDocument().getLayer().resolve(this);
			if (value == null)
			{
				// When no value resolves but the bookmark exists, the result is null rather than
				// an error text.
				if (resolveTarget() != null)
					result = null;
				else
					result = new ExportTask(this, "Error! Bookmark not defined.");
			}
			else if (isPrintable())
			{
				// The page text replaces the value only when no format id is set and there is no
				// \# switch. The cast below requires the value to be a NumberNode in that case.
				boolean useRawValue = getSettings().getFormatSet().findFirstId() != 0 || getResultPart().isKnown("\\#");
				if (!useRawValue)
				{
					int pageNumber = (int) ((NumberNode) value).getNumber();
					String txt;
					if (hasSpecialMark())
					{
						txt = describePage(pageNumber);
					}
					else
					{
						// If this number differs from the bookmark's page, for example 4 against
						// 7, the text is "on page 7". If they match, the text says whether the
						// bookmark precedes the field.
						int pageFieldIsOnRightNow = FieldNode.getNodeLevel(getStart().getMainDocument().getLayout().findEntry(getStart()));
						if (pageFieldIsOnRightNow != pageNumber)
						{
							txt = describePage(pageNumber);
						}
						else if (resolveTarget().precedes(getStart()))
						{
							txt = "above";
						}
						else
						{
							txt = "below";
						}
					}
					result = new ImageCommand(this, txt);
				}
				else
					result = new ImageCommand(this, value);
			}
			else
				result = new ImageCommand(this, value);
		}

		return result;
	}

	public String getBookmarkName()
	{
		return getResultPart().lookupName(0);
	}

}
