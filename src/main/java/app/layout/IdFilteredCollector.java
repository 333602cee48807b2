/*
 * Gathers, in cursor order, the nodes in a range whose node type is among the given ids.
 * collectMatching builds the cursor and runs collectNodes, which resets the cursor, steps with
 * advanceBoth, and keeps each node that passes both the type check and accept. accept here always
 * returns true, and a subclass may override it to narrow the result.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.ListUtils;
import java.util.ArrayList;

public class IdFilteredCollector extends NodeCursor2 {

	public IdentitySet<Integer> filterSet;
	public ArrayList<Node5> items;

	// Constructor.
	public IdFilteredCollector(NodeRange3 startPtr, int[] validIds) {
		super(startPtr);
		this.filterSet = new IdentitySet<Integer>();
		for (int id : validIds) {
			filterSet.add(id);
		}
		this.items = new ArrayList<Node5>();
	}

	// Static member functions.
	public static ArrayList<Node5> collectMatching(NodeRange3 rangePtr, int... validIds) {
		IdFilteredCollector cursor = new IdFilteredCollector(rangePtr, validIds);
		try {
			return cursor.collectNodes();
		} finally {
		}
	}

	// Member functions.
	public boolean accept() {
		return true;
	}

	public final ArrayList<Node5> getResults() {
		return items;
	}

	public final ArrayList<Node5> collectNodes() {
		// Clearing items first keeps repeated calls from adding to earlier results.
		items.clear();
		reset();
		while (advanceBoth()) {
			boolean found = filterSet.contains(current().getNodeType());
			if (!(found)) continue;
			if (!(accept())) continue;
			items.add(current());
		}
		return ListUtils.copyOfCollection(items);
	}

}
