/*
 * Wraps the children of a math box into rows of a column layout once their total width goes past a
 * limit. wrapLines first splits the children at each BreakNode into separate rows, then sends each
 * row through layoutLine. layoutLine measures the children and hands each one to placeBox, which
 * may call itself. placeBox keeps boxes in a queue (pendingBoxes with lineWidth, and the held
 * pendingBox with pendingWidth) and moves them into the last row of the column when it starts a
 * new row or places a box directly. One instance is reused for every row, so hasOperator is never
 * reset between rows and carries from one row into the next.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.RegexUtils;
import java.util.ArrayList;

public final class LineBreaker3 
{
	/**
	 * NaN means there is no limit, and layoutLine then leaves every box unchanged.
	 */
	public float maxWidth = Float.NaN;
	/**
	 * Total width of the boxes queued in pendingBoxes that are not yet in a row.
	 */
	public float lineWidth;
	/**
	 * Set once a queued visible box holds a TextRun matching operatorPattern, and cleared when
	 * placeBox starts a new row; while it is set, invisible boxes are queued instead of placed at
	 * once.
	 */
	public boolean hasOperator;
	public ArrayList<MathBox> pendingBoxes = new ArrayList<MathBox>();
	/**
	 * The latest visible box is held apart from pendingBoxes, so flushPending(m, false) can leave
	 * it behind for the next row.
	 */
	public MathBox pendingBox;
	public float pendingWidth;
	// Relational operator symbols
	public static RegexUtils operatorPattern = new RegexUtils("[<=>" + "\u2243\u2244\u2247" + "\u2248\u2249\u224a\u2260\u2261\u2262\u2264" + "\u2265\u2266\u2267\u226a\u226b" + "]", 0);

	public static void wrapLines(MathBox mb, float maxWidth) throws Exception 
	{
		LineBreaker3 lb = new LineBreaker3(maxWidth);

		boolean multi = false;
		for (MathBox c : mb.getChildren())
		{
			if (c instanceof BreakNode)
			{
				multi = true;
				break;
			}
		}

		if (multi)
		{
			MathNode mn = mb.getNode();
			ContextHolder ctx = mb.getContext();
			ColumnLayout cl = new ColumnLayout(ctx, mn);

			MathBox current = new MathBox(ctx, mn);
			cl.addChild(current);

			for (MathBox c : mb.getChildren())
			{
				if (c instanceof BreakNode)
				{
					// The BreakNode itself is dropped, and each row is wrapped before the next one
					// is filled.
					lb.layoutLine(current);
					current = new MathBox(ctx, mn);
					cl.addChild(current);
				}
				else
				{
					current.addChild(c);
				}
			}

			lb.layoutLine(current);
			mb.getChildren().clear();
			mb.getChildren().add(cl);
		}
		else
		{
			lb.layoutLine(mb);
		}
	}

	public LineBreaker3(float maxWidth) 
	{
		this.maxWidth = maxWidth;
	}

	public void layoutLine(MathBox mb) throws Exception 
	{
		boolean needsLayout = false;
		// layoutOnce fills in bounds before they are read here and in placeBox. Example: widths
		// 40, 30 and 50 with maxWidth 100 add up to 120, so the row is wrapped.
		if (!Float.isNaN(maxWidth) && mb.getChildren().size() > 1)
		{
			float sum = 0;
			for (MathBox c : mb.getChildren())
			{
				c.layoutOnce();
				sum += c.bounds.getWidth();
			}
			if (sum > maxWidth)
			{
				needsLayout = true;
			}
		}

		if (!needsLayout)
		{
			return;
		}

		MathNode mn = mb.getNode();
		ContextHolder ctx = mb.getContext();
		ColumnLayout cl = new ColumnLayout(ctx, mn);

		MathBox current = new MathBox(ctx, mn);
		current.setStretch(60);

		cl.addChild(current);

		float width = 0;
		for (MathBox c : mb.getChildren())
		{
			width = placeBox(width, c, cl, true);
		}

		flushPending(cl.getLastItem(), true);
		mb.getChildren().clear();
		mb.getChildren().add(cl);
	}

	public float currentWidth() 
	{
		return lineWidth + pendingWidth;
	}

	public float flushPending(MathBox m, boolean visible) 
	{
		float width = lineWidth;

		for (MathBox c : pendingBoxes)
		{
			m.addChild(c);
		}

		pendingBoxes.clear();
		lineWidth = 0;

		if (visible)
		{
			if (pendingBox != null)
			{
				m.addChild(pendingBox);
				pendingBox = null;
				width += pendingWidth;
				pendingWidth = 0;
			}
		}

		return width;
	}

	public float placeBox(float width, MathBox curBox, ColumnLayout cl, boolean top) 
	{
		float w = curBox.bounds.getWidth();
		if (w + width < maxWidth || !curBox.canStretch())
		{
			MathNode mn = cl.getNode();
			ContextHolder ctx = cl.getContext();
			MathBox first = cl.getFirstItem();
			MathBox last = cl.getLastItem();
			// Example: maxWidth 100, width 50, lineWidth 10, pendingWidth 20, box 30 gives 110. 30
			// + 50 is under 100, so the queue (10) goes into this row, making 60. Then 20 + 60 +
			// 30 is over 100, so a new row starts at 60, takes the held box (80) and the box
			// (110).
			if (currentWidth() + width + curBox.bounds.getWidth() > maxWidth)
			{
				float dx;
				if (currentWidth() + width < maxWidth && pendingBox != null)
				{
					dx = flushPending(last, false);
				}
				else
				{
					last = new MathBox(ctx, mn);
					last.setStretch(0);
					cl.addChild(last);

					width = first.getStretch();
					dx = flushPending(last, false);
				}

				width += dx;

				if (pendingWidth + width + curBox.bounds.getWidth() > maxWidth)
				{
					last = new MathBox(ctx, mn);
					last.setStretch(0);
					cl.addChild(last);

					width = first.getStretch();
					dx = flushPending(last, true);
				}
				else
				{
					dx = flushPending(last, true);
				}

				width += dx;
				last.addChild(curBox);
				width += curBox.bounds.getWidth();

				// The row is still too wide even after the break, so the indent is turned off for
				// all later rows.
				if (maxWidth < width)
				{
					first.setStretch(0);
				}

				hasOperator = false;
			}
			else
			{
				if (curBox.isVisible() || hasOperator)
				{
					// The earlier held box joins the ordinary queue, so only the newest visible
					// box is ever held.
					if (pendingBox != null)
					{
						ListUtils.addAndGetIndex(pendingBoxes, pendingBox);

						pendingBox = null;
						lineWidth += pendingWidth;
						pendingWidth = 0;
					}

					if (curBox.isVisible())
					{
						pendingBox = curBox;
						pendingWidth = curBox.bounds.getWidth();

						boolean operator = this.hasOperator;
						TextRun tr = ComponentLocator.find(curBox, TextRun.class);
						if (tr != null)
						{
							String text = tr.getText();
							if (operatorPattern.matches(text))
							{
								operator = true;
							}
						}

						hasOperator |= operator;
					}
					else
					{
						ListUtils.addAndGetIndex(pendingBoxes, curBox);
						lineWidth += curBox.bounds.getWidth();
					}
				}
				else
				{
					// An invisible box with no operator seen yet empties the queue and is placed
					// straight into the current row.
					width += flushPending(last, true);
					last.addChild(curBox);
					width += curBox.bounds.getWidth();
				}
			}
		}
		else
		{
			// Before a box too wide to place whole is split, the queued invisible boxes start a
			// new row. top is false in the recursion, so this runs only for boxes at the first
			// level.
			if (width > 0 && currentWidth() > 0 && top)
			{
				if (pendingBox != null)
				{
					MathBox mb = new MathBox(cl.getContext(), cl.getNode());
					mb.setStretch(0);
					cl.addChild(mb);

					width = cl.getFirstItem().getStretch();
					width += flushPending(mb, false);
				}
			}

			// Only the children are placed, so the split box's own grouping is flattened into the
			// rows.
			for (MathBox c : curBox.getChildren())
			{
				width = placeBox(width, c, cl, false);
			}
		}

		return width;
	}
}
