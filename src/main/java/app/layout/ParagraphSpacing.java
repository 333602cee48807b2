/*
 * Computes the spacing above and below a drawing element from its own offsets and, for some modes,
 * from the layout context of its ancestor of type 2.
 */
package app.layout;

public final class ParagraphSpacing
{
	public static double getSpaceBefore(DrawingElement attrs)
	{
		double top = attrs.getTop2();

		// In anchor mode 1 the top is measured past the ancestor's right margin and clamped at 0:
		// top 50 with margin 20 gives 30, and top 10 gives 0.
		if (attrs.getAnchorMode() == 1)
		{
			DocumentNode parent = (DocumentNode)attrs.getAncestorByType(2);

			if (top > parent.getLayoutContext().getRightMargin())
			{
				top = top - parent.getLayoutContext().getRightMargin();
			}
			else
			{
				top = 0;
			}
		}
		return top;
	}

	public static double getSpaceAfter(DrawingElement attrs)
	{
		double bottom = 0;

		// Align modes 1 and 4 leave 0. Mode 2 centres the width in the content height, so a height
		// of 100 and a width of 40 give 30. Modes 3 and 5 take the full remainder, 60. Any other
		// mode uses the left offset, reduced by the header margin and clamped at 0 when the row
		// index is 1.
		switch (attrs.getAlignMode())
		{
			case 1:
				break;

			case 2:
				bottom = (((DocumentNode)attrs.getAncestorByType(2))
					.getLayoutContext().getContentHeight() - attrs.getWidth()) / 2;
				break;

			case 3:
				bottom = ((DocumentNode)attrs.getAncestorByType(2))
					.getLayoutContext().getContentHeight() - attrs.getWidth();
				break;

			case 4:
				break;

			case 5:
				bottom = ((DocumentNode)attrs.getAncestorByType(2))
					.getLayoutContext().getContentHeight() - attrs.getWidth();
				break;

			default:
			{
				bottom = attrs.getLeft();
				if (attrs.getRowIndex() == 1)
				{
					DocumentNode parent = (DocumentNode)attrs.getAncestorByType(2);

					if (bottom > parent.getLayoutContext().getHeaderMargin())
					{
						bottom = bottom - parent.getLayoutContext().getHeaderMargin();
					}
					else
					{
						bottom = 0;
					}
				}
				break;
			}
		}

		return bottom;
	}
}
