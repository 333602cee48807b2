/*
 * Walks a layout tree row by row and cell by cell, keeping a stack of TableGrid cursors and
 * calling abstract hooks that subclasses implement at each step. open pushes a grid for a row,
 * visitGroup and visitCell move the top grid's cursor, closeCell and finish advance it, and pop
 * removes the grid after onBeforePop. In strict mode, a group or cell whose parent shape is not
 * the top grid's document makes the walker push a fresh grid and scan forward to it, so visits can
 * arrive without a matching open. Detached cells are handled inline, with onCellVisit and
 * onCellEnd run for each before the cursor moves on.
 */
package app.layout;

import app.core.ReverseStack;

public abstract class AbstractNodeWalker
{
	public ReverseStack<TableGrid> stack;
	public boolean strict;

	public AbstractNodeWalker(boolean strict)
	{
		this.strict = strict;
		this.stack = new ReverseStack<TableGrid>();
	}

	/**
	 * Takes the top grid's span for spanCount and divides it by 20, so it needs a non-empty stack.
	 */
	public final double getWidthRatio(int spanCount)
	{
		return (double)this.top().getSpan(spanCount) / 20d;
	}

	public final TableGrid push(Row row)
	{
		TableGrid grid = new TableGrid(row, 1);
		this.stack.push(grid);
		return grid;
	}

	public final void open(Row row) throws Exception
	{
		this.push(row);
		this.top().resetRow();
		this.onRowOpen(row);
	}

	/**
	 * Pushes a grid for the cell's parent shape, then advances its row cursor until the current
	 * row's source is this cell. If no row matches, the cursor ends with no current row.
	 */
	public final void skipTo(ShapeNode6 cell)
	{
		cell.getParentShape();
		TableGrid grid = this.push(cell.getParentShape());
		grid.resetRow();
		while (grid.getCurrentRow() != null && grid.getCurrentRow().getSource() != cell)
		{
			grid.advanceRow();
		}
		grid.getCurrentRow();
	}

	/**
	 * Only detached cells may remain in the current row, and each is visited and ended in turn.
	 * Any other remaining cell throws IllegalStateException; otherwise onRowFinish runs and the
	 * grid moves to its next row.
	 */
	public final void finish(ShapeNode6 layoutRoot) throws Exception
	{
		while (this.top().getCurrentCell() != null)
		{
			if (!this.top().getCurrentCell().isDetached())
			{
				throw new IllegalStateException("Expected pad cells only.");
			}
			this.onCellVisit();
			this.onCellEnd();
			this.top().advanceCell();
		}
		this.onRowFinish(layoutRoot);
		this.top().advanceRow();
	}

	/**
	 * After onGroupVisit the cursor is reset and leading detached cells are visited and ended. The
	 * cell left current is then either not detached or absent.
	 */
	public final void visitGroup(ShapeNode6 cell) throws Exception
	{
		cell.getParentShape();
		if (this.strict && (!this.hasStack() || this.top().getDocument() != cell.getParentShape()))
		{
			this.skipTo(cell);
		}
		this.onGroupVisit(cell);
		this.top().resetCursor();
		while (this.top().getCurrentCell() != null && this.top().getCurrentCell().isDetached())
		{
			this.onCellVisit();
			this.onCellEnd();
			this.top().advanceCell();
		}
	}

	/**
	 * In strict mode with a mismatched top grid, the walker re-syncs to the cell's section and
	 * advances cells until it reaches one owned by this content. onCellEnd is left to closeCell.
	 */
	public final void visitCell(ContentNode4 content) throws Exception
	{
		content.getParentSection().getParentShape();
		if (this.strict && (!this.hasStack() || this.top().getDocument() != content.getParentSection().getParentShape()))
		{
			content.getParentSection();
			this.skipTo(content.getParentSection());
			this.top().resetCursor();
			while (this.top().getCurrentCell() != null && this.top().getCurrentCell().getOwner() != content)
			{
				this.top().advanceCell();
			}
			this.top().getCurrentCell();
		}
		this.onCellVisit();
	}

	public final TableGrid top()
	{
		this.stack.size();
		return this.stack.peek();
	}

	public final void closeCell() throws Exception
	{
		this.onCellEnd();
		this.top().advanceCell();
	}

	/**
	 * onBeforePop runs while the grid is still on top, so the hook can still read it through
	 * top().
	 */
	public final void pop() throws Exception
	{
		this.onBeforePop();
		this.stack.pop();
	}

	public final boolean hasStack()
	{
		return this.stack.size() != 0;
	}

	public abstract void onRowOpen(Row row) throws Exception;

	public abstract void onRowFinish(ShapeNode6 layoutRoot) throws Exception;

	public abstract void onGroupVisit(ShapeNode6 cell) throws Exception;

	public abstract void onCellEnd() throws Exception;

	public abstract void onCellVisit() throws Exception;

	public abstract void onBeforePop() throws Exception;
}
