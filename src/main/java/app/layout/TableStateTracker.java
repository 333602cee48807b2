package app.layout;

import app.core.IntList;

public final class TableStateTracker 
{
	public RtfVisitor writer;
	public IntList levels = new IntList();
	public int tableDepth;
	

	public TableStateTracker(RtfVisitor writer)
	{
		this.writer = writer;
	}

	public final void reportError(String message) throws Exception 
	{
		this.writer.writeFontTable(16777216, message);	
	}

	/** Advances the state of the innermost table. */
	public final void advanceState()
	{
		if (currentState() == 1)
		{
			this.writer.startRow();
			setState(2);
		}

		if (currentState() == 2)
		{
			this.writer.endParagraph();
			setState(3);
		}

	}
	
	public final void endCell()
	{
		if (currentState() == 0)
		{
			return;
		}

		if (currentState() != 3)
		{
			throw new IllegalStateException( "Unexpected table state at the end of the cell.");
		}
		
		this.writer.startTable();
		setState(2);	
	}

	/** State of the innermost table, 0 when outside of any table. */
	public final int currentState()
	{
		if (this.levels.size() > 0)
		{
			return this.levels.get(this.levels.size() - 1);
		}
		
		return 0;
	}


	/**
	Handles increment or decrement in a table level.

	 * @throws Exception 
	*/
	public final void handleTable(LayoutFlags operation) throws Exception
	{
		if (operation.depth > this.tableDepth)
		{


			if (this.tableDepth > 0)
			{
				advanceState();
			}
			while (this.tableDepth < operation.depth)
			{
				this.writer.endGroup();
				this.levels.add(1);
				advanceState();
				this.tableDepth++;
			}
		}
		else if (operation.depth < this.tableDepth)
		{
			/* we are exiting a table */
			
			if (currentState() == 3)
			{
				reportError( "Unexpected end of table, ignored.");
				operation.depth = this.tableDepth;
				
				return;
			}
			
			if (currentState() == 2)
			{
				reportError("Unexpected end of table, ignored.");
				
				advanceState();
				operation.depth = this.tableDepth;

				return;
			}
						
			if (operation.depth + 1 != this.tableDepth)
			{
				reportError( "Table end is at an incorrect nesting level.");
			}
			
			if (currentState() != 1)
			{
				throw new IllegalStateException( "Table seem to be badly formed.");
			}
			
			this.writer.endFootnote();
			this.levels.removeAt(this.levels.size() - 1);
			this.tableDepth--;

		}
		else  if ((operation.depth > 0) && !operation.isInlineOrBlock())
		{
			advanceState();
		}
	}


	public final void handleRow( LayoutFlags operation, CellProperties factory, char keyword) throws Exception 
	{

		if (operation.isInlineOrBlock())
		{
			// end of row, so close an open cell first.
			
			if (currentState() == 3)
			{
				endCell();
			}
			if (currentState() == 1 || currentState() == 0)
			{
				reportError( "Unexpected end of row, ignored.");
				return;
			}

			
			this.writer.writeSymbol(factory);

			setState(1);
			return;
		}
		
		if ((keyword == '\u0007') || operation.pending)
		{
			endCell();
		}
	}

	public final void setState(int state)
	{
		this.levels.set(this.levels.size() - 1, state);
	}
}
