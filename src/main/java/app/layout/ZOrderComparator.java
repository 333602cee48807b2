/*
 * Orders tokens by a single weighted key built from end, start and depth.
 */
package app.layout;

import java.util.Comparator;

public final class ZOrderComparator implements Comparator {
	@Override
	public final int compare(Object x, Object y) {
		Token3 tk1 = (Token3) x;
		Token3 tk2 = (Token3) y;
		// Key = end*1000 + start*100 + depth. For example, end 2, start 1, depth 5 gives 2105,
		// which sorts after end 1, start 9, depth 0 (1900).
		return ((tk1.getEnd() * 1000 + tk1.getStart() * 100 + tk1.getDepth()) - (tk2.getEnd() * 1000 + tk2.getStart() * 100 + tk2.getDepth()));
	}
}
