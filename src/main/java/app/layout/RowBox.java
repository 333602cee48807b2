/*
 * Lays out one row of a table-like math layout, placing each child in its column using the shared
 * TableLayout4's column sizes, leading sizes, alignments and spacing. prepareChildren runs first:
 * it lays out each child and feeds its extent to the layout. layoutChildren then positions the
 * children by translating their drawings' transforms. The row's width becomes the running offset,
 * or the largest column size when justified.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Rect2;

public final class RowBox extends MathBox
{
	public int columnCount;
	public TableLayout4 layout;
	public float offset;
	/**
	 * 0 means each column takes its alignment from the layout; any other value applies to every
	 * column that sizes does not cover.
	 */
	public int alignment;
	public int[] sizes;
	public boolean justified;

	public RowBox(ContextHolder context, TableLayout4 layout, MathNode node)
	{
		super(context, node);
		this.alignment = 0;
		this.layout = layout;
		// Only style kind 20 carries a justified flag; rows with other kinds stay unjustified.
		if (node.getStyle().getKind() == 20)
		{
			this.justified = ((ColumnBreakPart)node.getStyle()).getFlag();
		}
	}

	@Override
	public final boolean canStretch()
	{
		return false;
	}

	@Override
	public final void layoutChildren() throws Exception
	{
		float num = 0.0f;
		// When justified, every child is centered within the largest column size. For example,
		// sizes 40 and 60 give shifts of 10 and 0.
		if (this.justified)
		{
			for (int i = 0; i < this.getChildren().size(); i++)
			{
				num = Math.max(num, this.layout.getTotalSize(i));
			}
		}
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			MathBox mathBox = this.getChildren().get(i);
			this.getDrawing().add(mathBox.getDrawing());
			float totalSize = this.layout.getTotalSize(i);
			float shiftX;
			if (this.justified)
			{
				shiftX = (num - totalSize) / 2f;
			}
			else
			{
				float columnSize = this.layout.getTotalSize(i);
				int align;
				// A per-column value in sizes wins over alignment, which wins over the layout's
				// alignments; with none of these the alignment is 0.
				if (this.sizes != null && this.sizes.length > i)
				{
					align = this.sizes[i];
				}
				else if (this.alignment == 0)
				{
					if (this.layout.getAlignments().length > i)
					{
						align = this.layout.getAlignments()[i];
					}
					else
					{
						align = 0;
					}
				}
				else
				{
					align = this.alignment;
				}
				// 1 centers, 2 aligns to the column start and 3 to its end. Any other value lines
				// up the child's stretch point with the column's leading size, using the child's
				// middle when getStretch is NaN.
				if (align == 1)
				{
					shiftX = this.offset + columnSize / 2f - mathBox.bounds.getWidth() / 2f;
				}
				else if (align == 2)
				{
					shiftX = this.offset;
				}
				else if (align == 3)
				{
					shiftX = this.offset + columnSize - mathBox.bounds.getWidth();
				}
				else
				{
					float leadingSize = this.layout.getLeadingSize(i);
					float stretchPoint = Float.isNaN(mathBox.getStretch()) ? (mathBox.bounds.getWidth() / 2f) : mathBox.getStretch();
					shiftX = this.offset + leadingSize - stretchPoint;
				}
			}
			// Moves the child vertically so that its axis lines up with the row's axis.
			float shiftY = this.getAxis() - mathBox.getAxis();
			if (mathBox.getDrawing().getTransform() == null)
			{
				mathBox.getDrawing().setTransform(new AffineTransform());
			}
			mathBox.getDrawing().getTransform().translateWith(shiftX, shiftY, 1);
			// offset advances by each column size, plus spacing between columns but not after the
			// last. Starting from 0, sizes 30 and 50 with spacing 4 leave offset at 84.
			this.offset += totalSize;
			if (i < this.getChildren().size() - 1)
			{
				this.offset += this.layout.getSpacing2();
			}
		}
		this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), this.justified ? num : this.offset, this.bounds.getHeight());
		this.addStyleDecoration();
	}

	public final void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public final int getAlignment()
	{
		return this.alignment;
	}

	/**
	 * Rejects a child once the row holds as many children as the layout has columns.
	 */
	@Override
	public final void addChild(MathBox child)
	{
		if (this.columnCount < this.layout.getColumnCount())
		{
			super.addChild(child);
			this.columnCount++;
			return;
		}
		throw new IllegalArgumentException("Parameter name: Cannot add column at this index");
	}

	@Override
	public final void prepareChildren() throws Exception
	{
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			MathBox mathBox = this.getChildren().get(i);
			mathBox.layoutOnce();
			this.layout.updateExtent(mathBox, i);
			this.mergeChildBounds(mathBox);
		}
	}
}
