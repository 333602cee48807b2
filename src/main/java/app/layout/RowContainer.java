/*
 * Lays out a row of children in a math layout, separated by characters taken from the node's
 * list-level style. The first added child gets the style's prefix character before it; each later
 * child gets the character stored under key 15200. prepareChildren appends the character under key
 * 15190. After the children are prepared, all of these characters are stretched vertically to
 * match the tallest child.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class RowContainer extends MathBox {

	public ArrayList<TextRun> items;
	public MathBox first;
	public MathBox last;
	public int count;
	public ListLevelProperties style;
	
	public RowContainer(ContextHolder context, MathNode item) {
		super(context, item);
		items = new ArrayList<>();
		style = (ListLevelProperties)getNode().getStyle();
	}

	/**
	 * Scales the item only vertically, then merges its new bounds into the row. When the item is
	 * enlarged, its axis moves to its middle. A null item is ignored.
	 */
	public final void alignItem(float value, MathBox item) {
		if (item == null)
			return;
		
		item.scale(1f, value);
		mergeChildBounds(item);
		if (value > 1f)
			item.setAxis(item.bounds.getHeight() / 2f);
	}
	
	@Override
	public final void prepareChildren() throws Exception {
		// Covers a row with no children: the prefix is created here so that it exists for the
		// height ratio below.
		if (first == null) {
			first =  new TextRun(getContext(), 
					Character.toString(style.getPrefixChar()), 
					getMathFont());
			super.addChild(first);
		}
		last = new TextRun(getContext(), 
				Character.toString(
						(Character)style.getOrDefault(15190)),
				getMathFont());
		super.addChild(last);
		super.prepareChildren();
		float height = 0f;
		for (MathBox child : getChildren()) {
			height = Math.max(height, child.bounds.getHeight()); 
		}
		
		// Ratio of the tallest child to the prefix height: a tallest child of 24 and a prefix of
		// 12 give 2, which doubles each character's height.
		height = height / (first.bounds.getHeight());
		alignItem(height, first);
		alignItem(height, last);
		for (TextRun item : items) {
			alignItem(height, item);
		}
	}
	
	@Override
	public final void addChild(MathBox child) {
		// count tracks how many children were added, so only the first child gets the prefix
		// before it.
		if (count == 0) {
			first = new TextRun(getContext(), 
					Character.toString(style.getPrefixChar()), 
					getMathFont());
			super.addChild(first);
		} else {
			TextRun item =  new TextRun(getContext(), 
					Character.toString(
							(Character)style.getOrDefault(15200)),
					getMathFont());
			ListUtils.addAndGetIndex(items, item);
			super.addChild(item);
		}
		super.addChild(child);
		count++;
	}
}
