/*
 * Each time processMatches runs, it appends getOrCreateCursor() to items, but only when the
 * scanner has no stack elements or force is set. getItems returns that list itself.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ItemCollector extends AbstractNodeScanner
{
	public ArrayList<ContentNode2> items = new ArrayList<ContentNode2>();
	public boolean force;

	public ItemCollector(boolean force, int[] nodeTypes)
	{
		super(nodeTypes);

		this.force = force;
	}

	@Override
	public final void processMatches()
	{
		if(this.force || !this.hasStackElements())
			ListUtils.addAndGetIndex(this.items, this.getOrCreateCursor());
	}

	public final ArrayList<ContentNode2> getItems()
	{
		return this.items;
	}
}
