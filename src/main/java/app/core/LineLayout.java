/*
 * Lays out one line of blocks. The constructor copies the block window, trims trailing blocks that
 * are not type 0, and then measures. measure splits base widths into a fixed total (type 0) and a
 * stretchable total (type 1), and merges every source block's metrics into bounds. align places
 * each kept block by setting its offset and width for left, center, right or justified mode.
 * buildContent gathers the blocks' targets into one group, translated by the line's origin and
 * height.
 */
package app.core;

public final class LineLayout implements LayoutItem
{
	/**
	 * Full input, including the trailing blocks trimmed from items; bounds and toString read this.
	 */
	public ListWindow<LineBlock> sourceItems;
	/**
	 * The blocks that count toward the width totals and that get placed.
	 */
	public ListWindow<LineBlock> items;
	public MutableLineMetrics bounds = new MutableLineMetrics();
	public double fixedTotal;
	public double stretchTotal;
	public double height;
	public double origin;
	public boolean visible;

	public LineLayout(ListWindow<LineBlock> items)
	{
		this.sourceItems = items;
		// Must run before measure, because measure reads items.
		this.collectItems();
		this.measure();
	}

	@Override
	public final LineMetrics2 getBounds()
	{
		return this.bounds;
	}

	@Override
	public final void align(int mode, double x, double width)
	{
		this.origin = x;
		double availableWidth = width - x;
		// Space left after all widths; for example, x 10, width 100, fixed 50 and stretch 20 give
		// 90 available and 20 fillable.
		double fillableWidth = availableWidth - (this.stretchTotal + this.fixedTotal);

		switch (mode)
		{
			case 0:
				this.layoutItems(0.0);
				break;
			// Right alignment starts at 20 in that example; centering starts at half of that, 10.
			case 2:
				this.layoutItems(fillableWidth);
				break;
			case 1:
				this.layoutItems(fillableWidth / 2.0);
				break;
			case 3:
				// Justify scales the stretch blocks so the line fills the available width; in that
				// example the ratio is (90 - 50) / 20 = 2, so the last block ends at 90.
				double ratio = (availableWidth - this.fixedTotal) / this.stretchTotal;
				double pos = 0.0;

				for (int i = 0; i < this.items.getLength(); i++)
				{
					LineBlock item = this.items.get(i);
					double size = item.getType() != 1 ? item.getBaseWidth() : item.getBaseWidth() * ratio;
					item.setValue(size);
					item.setOffset(pos);
					pos += item.getValue();
				}
				break;
			default:
				throw new IllegalArgumentException("Parameter name: alignment");
		}
	}

	@Override
	public final CloneableContent buildContent() throws Exception
	{
		GraphicsState6 content = new GraphicsState6();

		for (int i = 0; i < this.items.getLength(); i++)
		{
			LineBlock item = this.items.get(i);
			content.addChild(item.getTarget());
		}

		content.setTransform(new AffineTransform());
		// Block offsets are relative to the line, so the origin and height are applied once here
		// as a translation.
		content.getTransform().translate((float) this.origin, (float) this.height);

		return content;
	}

	@Override
	public final void setHeight(double value)
	{
		this.height = value;
	}

	@Override
	public final double getHeight()
	{
		return this.height;
	}

	@Override
	public final void setVisible(boolean value)
	{
		this.visible = value;
	}

	@Override
	public final boolean isVisible()
	{
		return this.visible;
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();

		for (LineBlock item : this.sourceItems.getList())
		{
			Formatter.appendObject(builder, item);
		}

		return builder.toString();
	}

	public final void layoutItems(double startX)
	{
		for (int i = 0; i < this.items.getLength(); i++)
		{
			LineBlock item = this.items.get(i);
			// Every block keeps its base width, and offsets run on from startX.
			item.setOffset(startX);
			item.setValue(item.getBaseWidth());
			startX += item.getValue();
		}
	}

	public final void collectItems()
	{
		this.items = this.sourceItems.copyWindow();
		// Drops blocks from the end until the last one is type 0, so a line with no type 0 block
		// ends up empty.
		while (this.items.hasItems())
		{
			LineBlock last = this.items.last();
			if (last.getType() == 0)
			{
				break;
			}

			this.items.dropLast();
		}
	}

	public final void measure()
	{
		this.stretchTotal = 0.0;
		this.fixedTotal = 0.0;
		MutableLineMetrics metrics = this.bounds;
		metrics.setAscent(0.0);
		metrics.setDescent(0.0);
		metrics.setLeading(0.0);

		for (int i = 0; i < this.items.getLength(); i++)
		{
			LineBlock item = this.items.get(i);
			switch (item.getType())
			{
				case 0:
					this.fixedTotal += item.getBaseWidth();
					break;
				case 1:
					this.stretchTotal += item.getBaseWidth();
					break;
				case 2:
					// Type 2 blocks add no width; any other type throws.
					break;
				default:
					throw new IllegalArgumentException();
			}
		}

		// Uses sourceItems, so trimmed trailing blocks still count toward ascent, descent and
		// leading.
		for (int i = 0; i < this.sourceItems.getLength(); i++)
		{
			LineBlock item = this.sourceItems.get(i);
			this.bounds.include(item.getMetrics());
		}
	}
}
