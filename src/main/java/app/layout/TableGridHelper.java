/*
 * Reads, fits and writes a table's column grid, an IntList of widths kept under property key 5103.
 * readGrid fills it from tblGrid XML. ensureGrid rebuilds it from the first row when it holds no
 * positive widths, then calls fitGridColumns, which stretches or pads the grid and derives offsets
 * and widths for a row's cells. writeGrid writes the grid back out, with a tblGridChange block
 * when child values exist.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.IntList;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class TableGridHelper
{
	public static final StringIndexMap gridTags = new StringIndexMap("gridCol", "tblGridChange", "tblGrid");

	/**
	 * Stores a new list holding the grid's values under key 5107, so later edits to the grid list
	 * leave it unchanged; a missing grid stores nothing.
	 */
	public static void recordGridSnapshot(CellProperties properties)
	{
		IntList gridList = (IntList)properties.getLocal(5103);

		if(gridList == null)
			return;

		IntList intList = new IntList(gridList.size());

		intList.addAll(gridList);
		properties.setLocal(5107, new ColumnWidthsWrapper(intList));
	}

	public static IntList getGrid(ElementNode4 node)
	{
		return (IntList)node.getLocal(5103);
	}

	public static void fitGridColumns(ShapeNode6 t, int preferred)
	{
		CellProperties tableProperties = t.getParentShape().getProperties();
		IntList grid = (IntList)tableProperties.getValue(5103, preferred);

		if(t.isFirstInParent())
		{
			// Column count for the row: the values at 5104 and 5105 plus the 3900 value of each
			// child.
			int startIndex = ((Integer)t.getProperties().getValueWithFallback(5104, preferred)).intValue() + ((Integer)t.getProperties().getValueWithFallback(5105, preferred)).intValue();

			for(ContentNode4 p : t.getChildList())
				startIndex += ((Integer)p.getProperties().getValueWithFallback(3900, preferred)).intValue();

			if(startIndex > grid.size())
			{
				// In a visible row, a count above the grid size spreads the old total evenly. Grid
				// [1000, 2000] with a count of 4 becomes four columns of 750, and integer division
				// drops any remainder. In any other row, the grid is padded with 360s.
				if(t.getProperties().isVisible())
				{
					int sum = 0;

					for(int i = 0; i < grid.size(); i++)
						sum += grid.get(i);

					grid.clear();

					for(int i = 0; i < startIndex; i++)
						grid.add(sum / startIndex);
				}
				else
					while(startIndex > grid.size())
						grid.add(360);
			}
		}

		int offset = ((Integer)t.getProperties().getValueWithFallback(5104, preferred)).intValue();
		int left = ((Integer)t.getProperties().getValueWithFallback(5104, preferred)).intValue();
		int xOffset = 0;

		// Sums the widths of the first 5104 columns, skipping indices past the grid's end; grid
		// [100, 200, 300] with 5104 = 2 gives 300.
		for(int i = 0; i < left; i++)
			if(grid.size() > i)
				xOffset += grid.get(i);

		if(preferred == 1 && t.getProperties().hasChildValues())
			((CellProperties)t.getProperties().getContext().getRevisionProperties()).setLocal(4250, xOffset);
		else
			t.getProperties().setLocal(4250, xOffset);

		if(grid.size() > 0)
			for(ContentNode4 p : t.getChildList())
			{
				CellPropertySet cellProperties = p.getProperties();
				int limit = Math.min(offset + ((Integer)cellProperties.getValueWithFallback(3900, preferred)).intValue(), grid.size());
				int total = 0;

				while(offset < limit)
					total += grid.get(offset++);

				if(preferred == 1)
					cellProperties.getParentProperties().setColumnCount(total);
				else if(cellProperties.hasChildValues())
					cellProperties.setColumnCount(total);
			}
	}

	public static void ensureGrid(ShapeNode6 t, ArrayList<Row> shapes)
	{
		Row table = t.getParentShape();
		IntList grid = (IntList)table.getProperties().getLocal(5103);
		boolean hasWidths = false;

		// Widths that sum to zero or less count as no grid, the same as a missing or empty list.
		if(grid != null && grid.size() != 0)
		{
			int total = 0;

			for(int i = 0; i < grid.size(); i++)
				total += grid.get(i);

			if(total > 0)
				hasWidths = true;
		}

		if(!hasWidths)
		{
			IntList intList = new IntList();

			table.getProperties().setLocal(5103, intList);

			for(ContentNode4 p : table.getFirstRow().getChildList())
			{
				CellPropertySet cell = p.getProperties();

				cell.resetSpacingIfNeeded();
				intList.add(cell.getColumnCount());
			}

			shapes.add(table);
		}

		if(table.getProperties().hasChildValues())
			fitGridColumns(t, 0);

		fitGridColumns(t, 1);
	}

	public static void readGrid(XmlTokenReader reader, CellProperties properties, ParseState state)
	{
		IntList intList = new IntList();

		// Each call installs a new list, including the nested call made for tblGridChange.
		properties.setLocal(5103, intList);

		while(reader.containsChild("tblGrid"))
			switch(gridTags.indexOf(reader.getText()))
			{
				case 0:
				{
					int width = 0;

					while(reader.hasDeclaredAttributes())
						if("w".equals(reader.getText()))
							width = reader.readIntMeasure(state);

					intList.add(width);
					break;
				}
				case 1:
				{
					while(reader.containsChild("tblGridChange"))
						switch(gridTags.indexOf(reader.getText()))
						{
							case 2:
							{
								// The list filled so far moves to the revision properties, and a
								// RevisionAuthor context is created first if none exists. The
								// nested readGrid then installs its own list under 5103, while
								// later outer gridCol widths still go into the moved list.
								IntList changeList = (IntList)properties.getLocal(5103);

								if(properties.getContext() == null)
									properties.setContext(new RevisionAuthor(new CellProperties(), "", DateTimeValue.EMPTY));

								properties.getContext().getRevisionProperties().setLocal(5103, changeList);
								readGrid(reader, properties, state);
								break;
							}
							default:
								reader.skipElement();
						}

					recordGridSnapshot(properties);
					break;
				}
				default:
					reader.skipElement();
			}

		recordGridSnapshot(properties);
	}

	public static void writeGrid(AttributeWriter writer, Row table)
	{
		CellProperties cell = table.getProperties();
		IntList grid = getGrid(cell.getOriginal());
		IntList changeGrid = cell.hasChildValues() ? getGrid(cell) : null;

		writer.writeLabeled("w:tblGrid");

		for(int i = 0; i < grid.size(); i++)
			writer.writeElementIfAttributes("w:gridCol", "w:w", grid.get(i));

		if(changeGrid != null)
		{
			writer.writeLabeled("w:tblGridChange");
			writer.writeLabeled("w:tblGrid");

			for(int i = 0; i < changeGrid.size(); i++)
				writer.writeElementIfAttributes("w:gridCol", "w:w", changeGrid.get(i));

			// These close the inner tblGrid and then tblGridChange; the last endElement closes the
			// outer tblGrid.
			writer.endElement();
			writer.endElement();
		}

		writer.endElement();
	}
}
