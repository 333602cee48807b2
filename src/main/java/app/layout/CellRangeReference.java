/*
 * Resolves formula text such as "A1", "B2:C5" or "name A1:B3" to a cell range inside a table, and
 * walks the cells of such a range. resolveFormula matches REF_PATTERN and picks the table, either
 * from a named bookmark or from the resolver's default. It then builds a CellRangeReference
 * through createRange and hands it back through the range cursor. CellIterator steps through the
 * range row by row, using a copy of the start cursor.
 */
package app.layout;

import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Text2;
import app.core.TextSegment;
import app.core.NodeCursor;
import java.util.Iterator;

public final class CellRangeReference implements RowCollection
{
    /**
     * Group 2 is the optional leading word. Group 4 is a single cell reference, and group 5 is a
     * range whose two ends are groups 6 and 7.
     */
    public static RegexUtils REF_PATTERN = new RegexUtils(
        "^((\\w+)\\s+)?(([A-Z]+\\d+)|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$",
        66);

    /**
     * The return value only reports problems: a FormulaError, or a NumericValue2 of 0.0 when the
     * bookmark is beside a table rather than inside one. Null is returned both for text that does
     * not match and on success, so callers must inspect range, which is cleared first.
     */
    public static AbstractValue resolveFormula(BookmarkLocator resolver, String formula,
        boolean acceptUnselectedCell, NodeCursor<RowCollection> range) throws Exception
    {
        range.set(null);
        RegexMatch match = REF_PATTERN.match(formula);
        if (!match.isFound())
            return null;

        Row table = null;
        TextSegment whitespace = match.getGroups().getGroup(2);
        // When group 2 reports isWhitespace, its text is used as a bookmark name and the table
        // comes from that bookmark.
        if (whitespace.isWhitespace())
        {
            NodeCursor<Row> bookmarkTable = new NodeCursor<Row>(null);
            String markerName = whitespace.getText();
            bookmarkTable.set(null);
            // find the bookmark
            BookmarkRange bookmark = BidiUtil.findBookmark(resolver.getDocument(), markerName);
            if (bookmark == null)
            {
                return new FormulaError(Text2.format("!Undefined Bookmark, {0}", markerName.toUpperCase()));
            }
            else
            {
                Row beginTable = (Row)bookmark.getStart().getAncestorByType(5);
                Row endTable = (Row)bookmark.getEnd().getAncestorByType(5);
                boolean bookmarkIsInTable = beginTable != null;
                // A bookmark counts as tied to a table when its end lies in a table. It also
                // counts when the end, or the end's non-transparent parent, is directly followed
                // by the table that holds the start.
                boolean bookmarkByTable = endTable != null ||
                    bookmark.getEnd().getNextSignificantSibling() == beginTable ||
                    bookmark.getEnd().getNonTransparentParent().getNextSignificantSibling() ==
                        beginTable;
                if (!bookmarkByTable)
                {
                    return new FormulaError(
                        Text2.format("!{0} Is Not In Table", markerName));
                }
                else if (!bookmarkIsInTable)
                {
                    return new NumericValue2(0.0);
                }
                else
                {
                    bookmarkTable.set(beginTable);
                }
            }

            table = bookmarkTable.get();
        }

        // With no bookmark table, the resolver's default style supplies the table; if there is
        // none, an error is returned.
        if (table == null)
        {
            // use default table
            if (resolver.getDefaultStyle() == null)
                return new FormulaError("!The Formula Not In Table");
            table = resolver.getDefaultStyle();
        }

        whitespace = match.getGroups().getGroup(4);
        // A single reference such as "A1" becomes a range whose start and end are built from the
        // same text.
        if (whitespace.isWhitespace())
        {
            range.set(CellRangeReference.createRange(table, whitespace.getText(),
                whitespace.getText()));
        }
        else
        {
            whitespace = match.getGroups().getGroup(5);
            if (whitespace.isWhitespace())
                range.set(CellRangeReference.createRange(table,
                    match.getGroups().getGroup(6).getText(), match.getGroups().getGroup(7).getText()));
        }

        // Null here means createRange could not parse one of the two ends.
        if (range.get() == null)
            return null;

        // isSelected is true only when start and end are the same cell. So with
        // acceptUnselectedCell false, a multi-cell range like "A1:B2" yields a syntax error.
        if (!acceptUnselectedCell && !range.get().isSelected())
            return FormulaError.syntaxError();

        return null;
    }

    public static RowCollection createRange(Row table, String beginName, String endName)
    {
        // The start is parsed with 0 and the end with Integer.MAX_VALUE as the third argument. If
        // either parse returns null, no range is made.
        CellCursor begin = CellCursor.parse(table, beginName, 0);
        CellCursor end = CellCursor.parse(table, endName, Integer.MAX_VALUE);
        if (begin != null && end != null)
            return new CellRangeReference(begin, end);
        return null;
    }

    public CellRangeReference(CellCursor begin, CellCursor end)
    {
        this.start = begin;
        this.end = end;
    }
    
    public CellCursor start;
    
    @Override
	public final CellCursor getMargins()
    {
        return start;
    }

    public CellCursor end;
    
    @Override
	public final CellCursor getBorder()
    {
        return end;
    }

    @Override
    public final Iterator<ContentNode4> iterator()
    {
    	return new CellIterator(this);
    }
    
    /**
     * hasNext does the moving and next only reads the current cell, so hasNext must be called
     * exactly once before each next. A second hasNext call skips a cell, and next before any
     * hasNext returns null.
     */
    public static final class CellIterator implements Iterator<ContentNode4>
    {
    	public RowCollection range;
    	
    	public CellIterator(RowCollection range)
    	{
    		this.range = range;
    	}
    	
        public boolean started;
        public CellCursor cell;
        
    	@Override
        public final boolean hasNext()
        {
        	try
        	{
        		boolean ok = false;
	            // The first call works on a duplicate of the range start, so the range's own
	            // cursor is never moved.
	            if (this.started)
	                ok = this.cell.moveColumnBy(1);
	            else
	            {
	                this.started = true;
	                this.cell = this.range.getMargins().duplicate();
	                ok = this.cell.isValid();
	            }

	            boolean ret = false;
	            
	            // The iterator stays in the row while the column has not passed the end column.
	            // For B2:C3 the cells come out as B2, C2, B3, C3.
	            if (ok && this.cell.getColumn() <= this.range.getBorder().getColumn())
	                ret = true;
	            else
	            {
	                // wrap to the next row and restart at the first column of the range
	                this.cell.resetColumn();
	                // Each pass moves down one row and then shifts right by the start column from
	                // the reset position. The pass repeats while that shift fails, and the loop
	                // stops once the row passes the end row.
	                do
	                {
	                    if (!this.cell.moveRowBy(1) || this.cell.getRow() > this.range.getBorder().getRow())
	                        break;
	                    ret = this.cell.moveColumnBy(this.range.getMargins().getColumn());
	                } while (!ret);
	            }
        		
        		return ret;
        	}
        	catch (Exception exc)
        	{
        		// Iterator methods cannot throw checked exceptions, so cursor failures are
        		// rethrown unchecked.
        		throw new RuntimeException(exc);
        	}
        }

		@Override
		public final ContentNode4 next()
		{
			ContentNode4 ret = null;
            if (this.started)
                ret = this.cell.getCell();

            return ret;
		}

		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}        
    }
    
    @Override
    public final AbstractValue getShading()
    {
        return new NumericValue2(0.0);
    }

    @Override
    public final boolean isSelected()
    {
        return CellCursor.sameCell(start, end);
    }

    @Override
    public final boolean isLocked()
    {
        return true;
    }

    @Override
    public final boolean isVisible()
    {
        return true;
    }
}
