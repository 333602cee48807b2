package app.layout;

import java.util.ArrayList;
import app.core.ComponentLocator;
import app.core.ListUtils;

/**
 A one-column table.
 */
public class ColumnLayout extends TableLayout4
{
	//region Constructors

	/**
	 Initializes a new instance of the ColumnLayout class.

	 @param dm
	 The context.

	 @param extension
	 The math node.
	 */
	public ColumnLayout(ContextHolder dm, MathNode extension)
	{
		super(dm, extension, 1);
	}

	//endregion
	
	//region Protected Methods

	@Override
	public final void layoutChildren() throws Exception
	{
		// Only for property type 9. Each row's first child is split at "&" text runs, so "a & b &
		// c" becomes three cells.
		if (getNode().getStyle().getKind() == 9)
		{
			// Split each row at "&" runs into separate cells
			ArrayList<MathBox>[] mds = new ArrayList[getChildren().size()];

			int max = 1;
			for (int i = 0; i < getChildren().size(); i++)
			{
				ArrayList<MathBox> m = new ArrayList<MathBox>();
				// Assumes every row exists and has a MathBox as its first child.
				MathBox r = ((RowBox)getChildren().get(i)).getChildren().get(0);
				MathBox s = new MathBox(getContext(), r.getNode());
				for (MathBox c : r.getChildren())
				{
					TextRun nwb = ComponentLocator.tryCast(c, TextRun.class);
					if (nwb != null && "&".equals(nwb.getText()))
					{
						ListUtils.addAndGetIndex(m, s);
						s = new MathBox(getContext(), r.getNode());
					}
					else
						s.addChild(c);
				}
				// The last segment is always added, so a row without "&" gives one cell and a
				// trailing "&" gives an empty cell.
				ListUtils.addAndGetIndex(m, s);
				mds[i] = m;
				max = Math.max(mds[i].size(), max);
			}

			// If no row contains "&", the original rows are kept unchanged.
			if (max != 1)
			{
				TableLayout4 nt = new TableLayout4(getContext(), getNode(), max);
				nt.setSpacing2(0);
				for (int i = 0; i < getChildren().size(); i++)
				{
					RowBox r = (RowBox)getChildren().get(i);
					RowBox nr = new RowBox(getContext(), nt, r.getNode());
					// Rows with alignment 0 get alignment 3 in the new table.
					nr.setAlignment(r.getAlignment() == 0 ? 3 :
							r.getAlignment());
					for (MathBox u : mds[i])
					{
						nr.addChild(u);
					}
					nt.addChild(nr);
				}
				// All rows are replaced by one row that holds a table with max columns.
				// super.addChild avoids the extra wrapping done by this class's addChild.
				getChildren().clear();

				RowBox ncell = new RowBox(getContext(), this, getNode());
				ncell.addChild(nt);
				super.addChild(ncell);
			}
		}

		super.layoutChildren();
	}
	
	//endregion

	//region Public Methods

	/**
	 Adds a child in a new row.

	 @param item
	 The item to add.

	 @param alignment
	 The child alignment.
	 */
	public final void addWithStyle(MathBox item, int alignment)
	{
		RowBox cell = new RowBox(getContext(), this, item.getNode());
		cell.setAlignment(alignment);
		cell.addChild(item);

		super.addChild(cell);
	}

	public final MathBox getLastItem()
	{
		// Both accessors throw on an empty layout and assume each row's first child is a MathBox.
		return ((RowBox)getChildren().get(getChildren().size() - 1)).getChildren().get(0);
	}
	
	public final MathBox getFirstItem()
	{
		return ((RowBox)getChildren().get(0)).getChildren().get(0);
	}

	/**
	 Adds a child in a new row with alignment 0.

	 @param item
	 The item.
	 */
	@Override
	public void addChild(MathBox item)
	{
		addWithStyle(item, 0);
	}

	//endregion
}
