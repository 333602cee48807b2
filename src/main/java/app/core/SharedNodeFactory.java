/*
 * Returns a new DerSequence2 for a non-empty item list, and otherwise the single shared
 * EMPTY_NODE.
 */
package app.core;

public final class SharedNodeFactory {
	public static final DerSequence2 EMPTY_NODE = new DerSequence2();

	public static final SequenceEncoding EMPTY_LIST = new SequenceEncoding();

	public static DerSequence2 create(ItemList3 items) {
		return items.items.size() > 0 ? new DerSequence2(items) : EMPTY_NODE;
	}

}
