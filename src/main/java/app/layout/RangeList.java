/*
 * Keeps a list of CurvePath items and offers set-like operations on them. mergeAdd folds a new
 * item into any existing item that SequenceDiff.diffInterval combines with it into a single piece.
 * retainMatching cuts each item down to its intersection with a given path, while applyAll and
 * normalizeAll act on each item in place. Every constructor goes through the no-argument one,
 * which creates the backing list.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ListUtils;
import java.util.ArrayList;

public final class RangeList {
	public ArrayList<CurvePath> items;

	public RangeList(CurvePath item) {
		this();
		ListUtils.addAndGetIndex(this.items, item);
	}
	
	public final CurvePath get(int index) {
		if (index < 0 || index >= this.items.size()) {
			// An out-of-range index throws IllegalArgumentException rather than the list's own
			// exception.
			throw new IllegalArgumentException("Parameter name: index");
		}
		return this.items.get(index);
	}
	
	public final void applyAll(AffineTransform m) {
		for (CurvePath item : this.items) {
			item.applyTransform(m);
		}
	}
	
	public final void retainMatching(CurvePath range) {
		// Results are gathered separately and swapped in at the end, so get(i) keeps reading the
		// unchanged items during the loop.
		ArrayList<CurvePath> diffed = new ArrayList<CurvePath>(this.items.size());
		
		for (int i = 0; i < this.items.size(); i++) {
			CurvePath d = SequenceDiff.intersectSequences(range, this.get(i));

			// An item with no overlap comes back with zero points and is dropped, so the list can
			// shrink to empty.
			if (d.pointCount() != 0) {
				ListUtils.addAndGetIndex(diffed, d);
			}
		}
		this.items.clear();
		ListUtils.addAllItems(this.items, diffed);
	}
	
	public final void add(CurvePath item) {
		ListUtils.addAndGetIndex(this.items, item);
	}
	
	public final void mergeAdd(CurvePath item) {
		// The loop runs over a snapshot because matching items are removed from and added to the
		// live list inside it.
		ArrayList<CurvePath> arrayList = ListUtils.copyOfCollection(this.items);
		boolean needAdd = true;
		for (int i = 0; i < arrayList.size(); i++) {
			CurvePath current = arrayList.get(i);
			RangeList split = SequenceDiff.diffInterval(current, item);
			// Exactly one piece means current and item combine. Both are removed, the merged piece
			// replaces item and is added, and later iterations try to merge that larger piece. For
			// example, a new item touching A and B first merges with A into M, then M merges with
			// B, leaving one item.
			if (split.items.size() == 1) {
				this.items.remove(current);
				// After an earlier merge in this call, item is the piece added then, so it is
				// taken out before its replacement goes in.
				this.items.remove(item);
				item = split.get(0);
				ListUtils.addAndGetIndex(this.items, item);
				needAdd = false;
			}
		}
		// When no merge happened, the item goes in unchanged.
		if (needAdd) {
			ListUtils.addAndGetIndex(this.items, item);
		}
	}
	
	public final void addAll(RangeList list) {
		// Items are merged one at a time, so items from list can also merge with each other.
		for (CurvePath item : list.items) {
			this.mergeAdd(item);
		}
	}
	
	public final void normalizeAll() {
		for (int i = 0; i < this.items.size(); i++) {
			this.items.get(i).reversePoints();
		}
	}
	
	public final int size() {
		return this.items.size();
	}
	
	public final ArrayList<CurvePath> toList() {
		return ListUtils.copyOfCollection(this.items);
	}

	public RangeList(CurvePath first, CurvePath second) {
		this();
		ListUtils.addAndGetIndex(this.items, first);
		ListUtils.addAndGetIndex(this.items, second);
	}

	public RangeList(RangeList other) {
		this();
		ListUtils.addAllItems(this.items, other.items);
	}

	public RangeList() {
		this.items = new ArrayList<CurvePath>();
	}
}
