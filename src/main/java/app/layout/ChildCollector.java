/*
 * Builds the segment list for a parent: the parent itself first, then whatever the inherited
 * collect returns for kind 3 under it.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ChildCollector extends ChainWalker {

	public ChildCollector(PointModel items, boolean flag) {
		super(items, flag);
	}
	
	@Override
	public final ArrayList<StyledNode> computeSegments(StyledNode parent) {
		ArrayList<StyledNode> list = new ArrayList<>();
		ListUtils.addAndGetIndex(list, parent);
		ListUtils.addAllItems(list, collect(3, parent));
		return list;
	}
}
