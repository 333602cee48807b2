package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Text2;
import app.core.TextSegment;

/** Moves within a worksheet. This supports row and column indexes. */
public final class CellCursor implements Cloneable
{
  // Members
  public Row sheet;
  public int row, column;

  /** Holds the cell address pattern. */
  public static RegexUtils cellPattern = new RegexUtils("([A-Z]+)?(\\d+)?",66);
  /** Creates a coordinate */
  public CellCursor(Row sheet, int column, int row)
  {
    this.sheet = sheet;
    this.column = column;
    this.row = row;
  }
  public CellCursor(ContentNode4 container)
  {
    // Column comes from the container's position within its parent, and row from the parent's own
    // index; the constructor takes column before row.
    this(container.getParentSection().getParentShape(), container.indexInParent(), container.getParentIndex());
  }
  /** Parses a coordinate. The defaultRow fills in the part that the address lacks. */
  public static CellCursor parse(Row sheet, String address, int defaultRow)
  {
    // Both groups are optional, so any input matches and each part is tested separately below.
    RegexMatch m = cellPattern.match(address);
    TextSegment col = m.getGroups().getGroup(1);
    TextSegment rowIndex = m.getGroups().getGroup(2);
    
    if(!col.isSuccess()){ rowIndex.isSuccess(); }
    // A full address carries a one-based row, so "B3" yields row index 2.
    if(col.isSuccess() && rowIndex.isSuccess())
    {
      int rw = CharUtil.tryParseInt(rowIndex.getText());
      // Integer.MIN_VALUE marks a failed parse; an unparsable row gives null rather than falling
      // back to defaultRow.
      if(rw != Integer.MIN_VALUE)
      {
        return new CellCursor(sheet, NumberStyleMapper.parseNumber(col.getText()), rw - 1);
      }
      return null;
    }
    // Column only: the row is taken from defaultRow as given, not shifted by one.
    if(col.isSuccess())
    {
      return new CellCursor(sheet, NumberStyleMapper.parseNumber(col.getText()), defaultRow);
    }
    // Row only: defaultRow supplies the missing column here, and the row is still converted from
    // one-based.
    if(CharUtil.tryParseInt(rowIndex.getText()) != Integer.MIN_VALUE)
    {
      return new CellCursor(sheet, defaultRow, CharUtil.parseInt(rowIndex.getText()) - 1);
    }
    // Reached when neither part is present or the row text does not parse.
    return null;
  }
  /**
   * Compares position only; the sheets of the two cursors are not compared.
   */
  public static boolean sameCell(CellCursor a, CellCursor b)
  {
    return a.column == b.column && a.row == b.row;
  }
  /** Column number. */
  public final int getColumn()
  {
    return this.column;
  }
  /** Row number. */
  public final int getRow()
  {
    return this.row;
  }
  /** Determines if this address is valid or not. */
  public final boolean isValid()
  {
    return isValidPosition(row,column);
  }

  /// <summary>
  /// Create a shallow copy of this instance.
  /// </summary>
  /// <returns>Copied instance.</returns>
  public final Object copy()
  {
    // The class implements Cloneable, so clone() does not throw here; the copy shares the same
    // sheet.
    try { return clone(); }
    catch(CloneNotSupportedException ex){ throw new IllegalStateException(ex); }
  }
  /// <summary>
  /// Determines if the row is valid in the worksheet.
  /// </summary>
  /// <param name="row">Row index.</param>
  /// <returns><i>true</i> if valid.</returns>
  public final boolean isValidRow(int row)
  {
    // Valid rows run from 0 to count - 1; an empty sheet has none.
    return row >= 0 && row < sheet.getRows().getCount();
  }
  /// <summary>
  /// Moves to next row.
  /// </summary>
  /// <param name="step">Number of rows to move.</param>
  /// <returns>True if move valid.  False otherwise.</returns>
  public final boolean moveRowBy(int step)
  {
    int row;
    // A negative column refuses row moves; on any refusal the position is left unchanged.
    if(column < 0){ return false; }
    row = this.row + step;
    if(isValidRow(row))
    {
      this.row = row;
      return true;
    }
    return false;
  }
  public final boolean moveColumnBy(int step)
  {
    try {
      int column;
      if(this.column < 0) return false;
      column = this.column + step;
      // The new column is checked against the current row's cell count, since rows may hold
      // different numbers of cells.
      boolean valid = isValidPosition(row,column);
      if(valid)
      {
        this.column = column;
        return true;
      }
      return false;
    }catch(Exception ex){ throw new RuntimeException(ex); }
  }
  /// <summary>
  /// Determines if the given row and column represent
  /// a valid position in the worksheet.
  /// </summary>
  /// <param name="rowIndex">Row index.</param>
  /// <param name="columnIndex">Column index.</param>
  /// <returns><i>true</i> if valid; otherwise returns <i>false</i>.</returns>
  public final boolean isValidPosition(int rowIndex, int columnIndex)
  {
    // The row check runs first, so get(rowIndex) is reached only for an existing row.
    return isValidRow(rowIndex) && columnIndex >= 0 && columnIndex < sheet.getRows().getNodeAt(rowIndex).getChildList().getCount();
  }
  /// <summary>
  /// Resets the column index to zero. It does not select a new row.
  /// </summary>
  public final void resetColumn()
  { 
    column = 0; 
  }
  /// <summary>
  /// Determines if the current cursor row is the last row
  /// in the range of valid rows.
  /// </summary>
  /// <value>
  /// <i>true</i> if it is; otherwise, it returns <i>false</i>.
  /// </value>
  public final boolean isLastRow(){ return this.row == sheet.getRows().getCount() - 1; }
  /// <summary>
  /// Determines if the current cursor position is the last
  /// column in the range of valid columns for the current row.
  /// </summary>
  /// <value><i>true</i> if it is; otherwise, it returns <i>false</i>.</value>
  public final boolean isLastColumn(){ return this.column == sheet.getRows().getNodeAt(row).getChildList().getCount() - 1; }
  /// <summary>
  /// Determines if this is the first row.
  /// </summary>
  /// <value><i>true</i> if it is; otherwise, it returns <i>false</i>.</value>
  public final boolean isFirstRow(){ return this.row == 0; }
  /// <summary>
  /// Determines if this is the first column.
  /// </summary>
  /// <value><i>true</i> if it is; otherwise, it returns <i>false</i>.</value>
  public final boolean isFirstColumn(){ return this.column == 0; }
  //#region Navigation
  /// <summary>
  /// Cell under this cursor's location.
  /// </summary>
  /// <value>Cell under this cursor's location.</value>
  public final ContentNode4 getCell(){ return sheet.getCell(column, row); }
  /// <summary>
  /// Creates a new instance copying the current state.
  /// </summary>
  /// <returns>A new cursor duplicate.</returns>
  public final CellCursor duplicate(){ return (CellCursor)copy(); }
  //#endregion
  /// <summary>
  /// Represents this instance as a cell address string.
  /// </summary>
  /// <returns>Cell address.</returns>
  @Override
  public final String toString()
  {
    String columnName;
    // A null column name prints placeholder text instead; the row prints one-based, so row index 0
    // shows as 1.
    columnName = NumberStyleMapper.formatNumber(this.column);
    return Text2.format("{0}{1}",columnName!=null?columnName:"!Invalid column name.",this.row + 1);
  }
}
