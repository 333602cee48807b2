/*
 * Collects one row of framed text segments for a line box and places them in equal-width columns.
 * addRuns builds a segment for each block with a non-zero level and raises this.width to the
 * tallest segment. layoutRuns then centres each segment in its column and gathers them into a
 * GraphicsState6, adding the border group first for rows that are not the first. The first row,
 * made by forFirst, has no column or border, and both methods skip the lookups that need them.
 */
package app.layout;

import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ListUtils;
import java.util.ArrayList;

public final class TextLine
{
	private LineBoxLayout context;

	private ChartModel column;

	private ItemLayout border;

	private int index;

	private boolean first;

	private ArrayList<FramedContent> runs = new ArrayList<FramedContent>();

	private float width;

	public TextLine(LineBoxLayout context, ChartModel column, ItemLayout border, int n, boolean isFirstRow)
	{
		this.context = context;
		this.column = column;
		this.border = border;
		this.index = n;
		// Rows other than the first start from the high float of the border key; the first row,
		// which has no border, starts at 0.
		this.width = (border == null) ? 0 : FloatBits.unpackHighFloat(border.getKey());
		this.first = isFirstRow;
	}

	public static TextLine forFirst(LineBoxLayout context, int n)
	{
		return new TextLine(context, null, null, n, true);
	}

	public static TextLine forColumn(LineBoxLayout context, ChartModel column, ItemLayout border, int n)
	{
		return new TextLine(context, column, border, n, false);
	}

	public final float getWidth()
	{
		return this.width;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final GraphicsState6 layoutRuns(float columnWidth, float offsetX)
	{
		GraphicsState6 buffer = new GraphicsState6();

		if (!this.first)
		{
			buffer.add(this.border.getGroup());
		}

		for (FramedContent units : runs)
		{
			if (!units.isEmpty())
			{
				// Centres each run in its slot: a column of 100 and a run 60 wide give x 20, plus
				// the running offset; y centres the run's height within this.width.
				float x = (columnWidth - units.getBounds().getWidth()) / 2;
				float y = (this.width - units.getBounds().getHeight()) / 2;
				units.getContent().getTransform().translate(x + offsetX, y);

				buffer.add(units.getContent());
			}
			// offsetX advances even for empty runs, so every run keeps its own column slot.
			offsetX += columnWidth;
		}

		return buffer;
	}

	public final void addRuns(float width, TextBlock[] sample, boolean reverse) throws Exception
	{
		for (int i = 0; i < sample.length; i++)
		{
			// With reverse set, blocks are taken from the end, so three blocks are read in the
			// order 2, 1, 0.
			TextBlock words = reverse ? sample[sample.length - (i + 1)] : sample[i];
			if (words.getLevel() != 0)
			{
				if (!this.first)
				{
					// Rows other than the first replace the block with the column's display value
					// at that block's index.
					words = this.column.getDisplayData().getValue(words.getIndex());
				}
				FramedContent units = this.context.createSegment(width, words);
				ListUtils.addAndGetIndex(this.runs, units);
				// Keeps the largest height seen, so a current 12 and a segment 15 high give 15.
				this.width = Math.max(this.width, units.getBounds().getHeight());
			}
		}
	}
}
